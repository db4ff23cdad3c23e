/*
 * Builds the password-protected poem archives the tests serve and sets how long Robolectric's
 * media players report each track to last. write replaces any earlier archive of the same name,
 * then adds its three entries one at a time, each deflated and AES-256 encrypted with one
 * password.
 */
package com.LanvaNia.TaoTeChing;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.io.ByteArrayInputStream;
import java.io.File;

/**
 * Writes sample poems as the download server holds them: "<sku>.zip" with "<sku>/text.txt" and the
 * tracks "<sku>/1.mp3", "<sku>/2.mp3", encrypted with MainActivity.zipPassword (or a given password).
 */
public class SamplePoems {

    public static File write (File folder, String sku) throws Exception {
        return write (folder, sku, MainActivity.zipPassword);
    }

    public static File write (File folder, String sku, String password) throws Exception {
        folder.mkdirs ();
        File file = new File (folder, sku + ".zip");
        // Removes an archive left by an earlier run, so the entries go into a new file instead of
        // being added to the old one.
        file.delete ();
        ZipFile zip = new ZipFile (file);
        add (zip, password, sku + "/text.txt", "First line of " + sku + "\nSecond line of " + sku + "\n");
        add (zip, password, sku + "/1.mp3", "track 1");
        add (zip, password, sku + "/2.mp3", "track 2");
        return file;
    }

    static void add (ZipFile zip, String password, String name, String content) throws Exception {
        ZipParameters parameters = new ZipParameters ();
        parameters.setCompressionMethod (Zip4jConstants.COMP_DEFLATE);
        parameters.setEncryptFiles (true);
        parameters.setEncryptionMethod (Zip4jConstants.ENC_METHOD_AES);
        parameters.setAesKeyStrength (Zip4jConstants.AES_STRENGTH_256);
        parameters.setPassword (password);
        // The entry comes from a stream, not a file on disk, so zip4j needs this flag and the name
        // set next to store it.
        parameters.setSourceExternalStream (true);
        parameters.setFileNameInZip (name);
        zip.addStream (new ByteArrayInputStream (content.getBytes ("UTF-8")), parameters);
    }

    /** Under Robolectric every track then "plays" for durationMs. */
    public static void setMediaInfo (final int durationMs) {
        // The second MediaInfo argument is the preparation delay, so each data source is prepared
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider (dataSource -> new MediaInfo (durationMs, 0));
    }
}

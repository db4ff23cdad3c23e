/*
 * Static helpers shared across the app: reading a text entry from a password-protected ZIP with a
 * fallback password, recording a timestamp, and reading the installed package's version code and
 * name from PackageManager. State lives in public static fields that any caller can read or
 * overwrite. The ZIP reader reads MainActivity.oldZipPassword only on its fallback path, so that
 * field must be set before a first-password failure can recover.
 */
package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.LanvaNia.TaoTeChing.MainActivity;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;

import org.apache.commons.io.IOUtils;

public class AppUtils {

    /**
     * Also used as the Log tag for ZIP read failures in readZipEntry.
     */
    public static String cacheFileName = "Hearing.mem";

    /**
     * Reads an entry of a password-protected ZIP file as a string.
     * Retries with the old password; returns an empty string if both fail.
     */
    public static String readZipEntry(String zipPath, String currentPassword, String entryName) {

        // Declared outside the try so the fallback branch can reuse the same ZipFile object with a
        // different password instead of reopening the archive.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipPath);
            zipFile.setPassword(currentPassword);
            // getFileHeader looks the entry up by name, and try-with-resources closes the stream
            // whether the read succeeds or throws. Any failure here, whether a wrong password, a
            // missing entry or an I/O error, lands in the catch and triggers the retry.
            try (ZipInputStream stream = zipFile.getInputStream(zipFile.getFileHeader(entryName))) {
                byte[] data = IOUtils.toByteArray(stream);
                // The bytes are decoded with the platform default charset.
                return new String(data);
            }
        } catch (Exception e) {
            //------------------------------
            // reading zip with OLD password
            //------------------------------
            currentPassword = MainActivity.oldZipPassword;

            try {
                // If the ZipFile constructor failed, zipFile is null here. The exception is caught
                // below and the result is "".
                zipFile.setPassword(currentPassword);
                try (ZipInputStream stream = zipFile.getInputStream(zipFile.getFileHeader(entryName))) {
                    byte[] data = IOUtils.toByteArray(stream);
                    return new String(data);
                }
            } catch (Exception ee) {
                // Only the second failure is logged; the first exception is discarded.
                Log.d(cacheFileName, "Zip extract [oldP error] " + zipPath + ": " + ee.getMessage());
            }
        }

        // Reached only when both attempts fail, so callers cannot tell this result from an entry
        // that is really empty.
        return "";
    }

    public static long lastTimestamp = 0L;

    /**
     * Records the current time.
     *
     * @param tag unused label
     */
    public static void markTime(String tag) {
        lastTimestamp = System.currentTimeMillis();
    }


    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // -1 is what callers receive when the package lookup throws.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // Fallback text returned if the package lookup throws.
        String versionName = "not available";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}

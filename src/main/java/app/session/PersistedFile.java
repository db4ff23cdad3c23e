package app.session;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A file holding one value: a short format version, then the value as that version's serializer
 * writes it. The name tags its log messages.
 */
public class PersistedFile<T> {

    public final File file;
    public final String name;
    public final int version;
    public final SerializerFactory<T> factory;

    public PersistedFile(final File file, final String name, final int version,
                         final SerializerFactory<T> factory) {
        this.file = file;
        this.name = name;
        this.version = version;
        this.factory = factory;
    }

    public void write(final T value) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(this.file))) {
            out.writeShort(this.version);
            this.factory.createReader(this.version).serialize(out, value);
        } catch (final IOException e) {
            Log.w(this.name, "Cannot write " + this.file, e);
        }
    }
}

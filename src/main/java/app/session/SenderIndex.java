package app.session;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ids of the stored blocks by key, for one session; each list and the key list are saved in
 * the app's files. Callers change it under its lock.
 */
public class SenderIndex {

    public static final int MAX_BLOCKS = 5;

    public final String sessionKey;
    public final Map<String, List<String>> entries = new HashMap<String, List<String>>();

    public SenderIndex(final String sessionKey) {
        this.sessionKey = sessionKey;
    }

    /**
     * Drops the block from the key's list and deletes its file; false if the key doesn't hold it.
     */
    public synchronized boolean removeEntry(final String key, final String name) {
        final List<String> blocks = this.entries.get(key);
        if (blocks == null || !blocks.remove(name)) {
            return false;
        }
        if (blocks.isEmpty()) {
            this.entries.remove(key);
        }
        removeBlock(name);
        return true;
    }

    public void removeBlock(final String id) {
        file(DataBlock.fileName(id)).delete();
    }

    /**
     * Writes the list to the file named prefix + key.
     */
    public void saveList(final String key, final List<String> list, final String prefix) {
        new PersistedFile<List<String>>(file(prefix + key), prefix, 1,
                new SerializerFactory<List<String>>() {
                    @Override
                    public Serializer<List<String>> createReader(final int version) {
                        return new Serializer<List<String>>() {
                            @Override
                            public void serialize(final OutputStream out, final List<String> value)
                                    throws IOException {
                                final DataOutputStream dos = new DataOutputStream(out);
                                dos.writeShort(value.size());
                                for (final String item : value) {
                                    dos.writeUTF(item);
                                }
                                dos.flush();
                            }
                        };
                    }
                }).write(list);
    }

    public void saveKeyList() {
        saveList(this.sessionKey, new ArrayList<String>(this.entries.keySet()), ".senderindex.keys.");
    }

    public File file(final String name) {
        return SdkCore.instance.applicationContext.getFileStreamPath(name);
    }
}

package app.session;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Bytes to send, under a unique id that also names its file.
 */
public class DataBlock {

    public final String id;
    public final byte[] data;

    public DataBlock(final byte[] data) {
        this.id = UUID.randomUUID().toString();
        this.data = data;
    }

    public static String fileName(final String id) {
        return ".datasenderblock." + id;
    }

    /**
     * Layout: int length, then the data.
     */
    public static class BlockSerializer implements Serializer<DataBlock> {
        @Override
        public void serialize(final OutputStream out, final DataBlock block) throws IOException {
            final DataOutputStream dos = new DataOutputStream(out);
            dos.writeInt(block.data.length);
            dos.write(block.data);
            dos.flush();
        }
    }
}

/*
 * Background task that persists one data block and records it in the sender's index. The block
 * file is written first; then, under the index's lock, its id is appended to the list for its key,
 * and the oldest id is removed once the list exceeds the limit. The list is saved after each
 * change, the key list only for a new key.
 */
package app.session;

import java.util.LinkedList;
import java.util.List;

public class SaveBlockTask extends BackgroundTask {

    public final byte[] data;
    public final DataSender sender;
    public final String blockKey;
    public final String suffix;

    public SaveBlockTask(final DataSender sender, final byte[] data, final String blockKey,
                         final String suffix) {
        this.sender = sender;
        this.data = data;
        this.blockKey = blockKey;
        this.suffix = suffix;
    }

    @Override
    public void run() {
        // For example prefix "p", block key "k" and suffix "s" give "pk_s".
        final String indexKey = sender.keyPrefix + blockKey + "_" + suffix;
        final DataBlock block = new DataBlock(data);
        final String blockId = block.id;
        boolean isNewKey = true;
        new PersistedFile<>(SdkCore.instance.applicationContext.getFileStreamPath(DataBlock.fileName(blockId)),
                ".yflurrydatasenderblock.", 1, new SenderBlockFactory(sender)).write(block);
        final SenderIndex index = sender.index;
        synchronized (index) {
            List<String> blocks = index.entries.get(indexKey);
            if (blocks == null) {
                blocks = new LinkedList<>();
            } else {
                isNewKey = false;
            }
            blocks.add(blockId);
            // Drop the oldest block once the key holds too many.
            if (blocks.size() > SenderIndex.MAX_BLOCKS) {
                index.removeBlock(blocks.get(0));
                blocks.remove(0);
            }
            index.entries.put(indexKey, blocks);
            index.saveList(indexKey, blocks, ".YFlurrySenderIndex.info.");
            if (isNewKey) {
                index.saveKeyList();
            }
        }
    }
}

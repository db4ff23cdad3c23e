/*
 * Background task that removes a named entry from the sender's index, then drops its key from the
 * sender's pending keys.
 */
package app.session;

public class RemoveEntryTask extends BackgroundTask {

    public final DataSender store;
    public final String key;
    public final String name;

    public RemoveEntryTask(final DataSender store, final String key, final String name) {
        this.store = store;
        this.key = key;
        this.name = name;
    }

    @Override
    public void run() {
        store.index.removeEntry(key, name);
        store.pendingKeys.remove(key);
    }
}

package app.session;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the blocks waiting to be sent: the index of the stored blocks and the keys pending.
 * There is no server, so nothing is sent.
 */
public class DataSender {

    public final String tag;
    public final String keyPrefix;
    public final Set<String> pendingKeys = new HashSet<String>();
    public SenderIndex index;

    public DataSender(final String tag, final String keyPrefix) {
        this.tag = tag;
        this.keyPrefix = keyPrefix;
    }
}

/*
 * Background task that replaces the sender's index with a new one for the given session key.
 */
package app.session;

public class SetReporterTask extends BackgroundTask {

    public final DataSender sender;
    public final String sessionKey;

    public SetReporterTask(final DataSender sender, final String sessionKey) {
        this.sender = sender;
        this.sessionKey = sessionKey;
    }

    @Override
    public void run() {
        sender.index = new SenderIndex(sessionKey);
    }
}

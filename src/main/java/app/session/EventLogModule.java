package app.session;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the session's events; end stores them as a data block.
 */
public class EventLogModule implements Module {

	public final List<EventRecord> events = new ArrayList<EventRecord>();

	@Override
	public void start(Context context) {
	}

	@Override
	public void pause(Context context) {
	}

	/**
	 * Layout: short count, then per event its name (UTF), long startOffset and long duration.
	 */
	@Override
	public void end(Context context) {
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();
		final DataOutputStream dos = new DataOutputStream(bos);
		try {
			synchronized (this) {
				dos.writeShort(this.events.size());
				for (final EventRecord event : this.events) {
					dos.writeUTF(event.name);
					dos.writeLong(event.startOffset);
					dos.writeLong(event.duration);
				}
			}
			dos.flush();
		} catch (final IOException ignored) {
		}
		final SessionController controller = SessionController.getInstance();
		SenderExecutor.getInstance().execute(new SaveBlockTask(controller.sender,
				bos.toByteArray(), controller.sessionKey, "events"));
	}

	@Override
	public void stop() {
	}
}

package app.session;

import android.os.SystemClock;

public class EventTracker {

	/**
	 * Adds an open timed event to the session's EventLogModule; without a session nothing is
	 * logged.
	 */
	public void logEvent(final String name) {
		final EventLogModule module = SessionModule.getInstance().getSessionModule();
		if (module == null) {
			return;
		}
		final DeviceIdModule device = SessionTracker.getInstance().getDeviceIdModule();
		final long offset = SystemClock.elapsedRealtime()
				- (device != null ? device.startElapsedMillis : 0L);
		synchronized (module) {
			module.events.add(new EventRecord(name, true, offset));
		}
	}
}

/*
 * Framework module that registers the event-log module class at init and closes timed events once
 * they are reported as recorded. onEventRecorded finds the current event-log module through the
 * session controller and, under that module's lock, ends the first open timed event with the given
 * name.
 */
package app.session;

import android.content.Context;
import android.os.SystemClock;

import java.util.List;

public class SessionModule implements FrameworkModule {

	public EventTracker tracker;

	public static synchronized SessionModule getInstance() {
		return (SessionModule) SdkCore.instance.getModule(SessionModule.class);
	}

	@Override
	public void init(Context context) {
		List<Class<? extends Module>> moduleClasses = ModuleManager.moduleClasses;
		synchronized (moduleClasses) {
			moduleClasses.add(EventLogModule.class);
		}
		this.tracker = new EventTracker();
	}

	public void onEventRecorded(String eventName) {
		EventLogModule module = getSessionModule();
		if (module != null) {
			synchronized (module) {
				for (EventRecord event : module.events) {
					// A duration of 0 marks a timed event still open; only the first match is
					// closed.
					if (event.timed && event.duration == 0L && event.name.equals(eventName)) {
						long currentElapsedSinceStart = SystemClock.elapsedRealtime();
						DeviceIdModule device = SessionTracker.getInstance().getDeviceIdModule();
						// Example: elapsed 9000, device start 2000 and startOffset 3000 give
						// duration 4000; without a device module the raw elapsed time is used.
						currentElapsedSinceStart -= device != null ? device.startElapsedMillis : 0L;
						event.ended = true;
						event.duration = currentElapsedSinceStart - event.startOffset;
						return;
					}
				}
			}
		}
	}

    public final EventLogModule getSessionModule() {
        ModuleManager manager = SessionController.getInstance().getModuleManager();
        return manager == null ? null : (EventLogModule) manager.getModule(EventLogModule.class);
    }
}

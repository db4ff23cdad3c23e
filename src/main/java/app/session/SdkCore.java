/*
 * Holds the single SDK instance, created only by the first init call. init registers
 * DeviceIdModule in ModuleManager's class list, builds and initialises a SessionModule and stores
 * it by class, then starts IdProvider. IdProvider's work reaches the single background thread
 * through post. Later code finds modules with getModule.
 */
package app.session;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one SDK instance: the application context, a background thread and the framework modules.
 */
public class SdkCore {

	public static SdkCore instance;

	public final Context applicationContext;

	/**
	 * A single worker thread, so posted tasks run one at a time, in the order they were posted.
	 */
	public final ExecutorService executor = Executors.newSingleThreadExecutor();

	public final Map<Class<? extends FrameworkModule>, FrameworkModule> modules =
			new HashMap<Class<? extends FrameworkModule>, FrameworkModule>();

	public SdkCore(final Context applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Creates the instance once: registers the session modules and starts reading the ids.
	 */
	public static synchronized void init(final Context context) {
		// Any later call returns here and keeps the first context and modules.
		if (instance != null) {
			return;
		}
		instance = new SdkCore(context.getApplicationContext());
		// The shared class list is changed under its own lock.
		synchronized (ModuleManager.moduleClasses) {
			ModuleManager.moduleClasses.add(DeviceIdModule.class);
		}
		final SessionModule session = new SessionModule();
		session.init(instance.applicationContext);
		instance.modules.put(SessionModule.class, session);
		// This must come after the instance is set above, since IdProvider.start posts its task
		// through SdkCore.instance.
		IdProvider.getInstance().start(instance.applicationContext);
	}

	public FrameworkModule getModule(final Class<? extends FrameworkModule> moduleClass) {
		// A plain HashMap lookup; a class that was never registered gives null.
		return this.modules.get(moduleClass);
	}

	public void post(final Runnable task) {
		this.executor.execute(task);
	}
}

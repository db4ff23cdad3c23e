package app.session;

import android.content.Context;

/**
 * Starts the session when the app comes to the front and ends it when the app has stayed in the
 * back for timeoutMillis.
 */
public class SessionController {

	public static SessionController instance;

	/**
	 * Milliseconds between stopSession and the session's end.
	 */
	public static long timeoutMillis = 10000L;

	public final Object lock = new Object();
	public ModuleManager moduleManager;
	public String sessionKey;
	public final SessionTimer timer = new SessionTimer();
	public final DataSender sender = new DataSender("DataSender", "session_");

	public final SdkEventListener<SessionTimerEvent> timerListener =
			new SdkEventListener<SessionTimerEvent>() {
				@Override
				public void onEvent(SessionTimerEvent event) {
					endSession();
				}
			};

	public SessionController() {
		EventDispatcher.getInstance().subscribe(new SessionTimerEvent().name, this.timerListener);
	}

	public static synchronized SessionController getInstance() {
		if (instance == null) {
			instance = new SessionController();
		}
		return instance;
	}

	public ModuleManager getModuleManager() {
		synchronized (this.lock) {
			return this.moduleManager;
		}
	}

	/**
	 * Continues a session that has not ended; otherwise starts a new one with its own modules
	 * and sender index.
	 */
	public void startSession(final Context context) {
		this.timer.stop();
		synchronized (this.lock) {
			if (this.moduleManager != null) {
				return;
			}
			this.moduleManager = new ModuleManager();
			this.sessionKey = Long.toString(System.currentTimeMillis());
			for (final Module module : this.moduleManager.getModules()) {
				module.start(context);
			}
		}
		SenderExecutor.getInstance().execute(new SetReporterTask(this.sender, this.sessionKey));
	}

	public void stopSession(final Context context) {
		this.timer.start(timeoutMillis);
	}

	/**
	 * Ends and stops the modules, then drops the manager.
	 */
	public void endSession() {
		final ModuleManager manager = getModuleManager();
		if (manager == null) {
			return;
		}
		manager.initModules(SdkCore.instance.applicationContext);
		for (final Module module : manager.getModules()) {
			module.stop();
		}
		SdkCore.instance.post(new ClearSessionTask(this, manager));
	}
}

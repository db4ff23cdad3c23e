/*
 * A lazily created singleton that reaches the running session's DeviceIdModule through
 * SessionController's module manager.
 */
package app.session;

public class SessionTracker {

	public static SessionTracker instance;

	public static synchronized SessionTracker getInstance() {
		if (instance == null) {
			instance = new SessionTracker();
		}
		return instance;
	}

	/**
	 * The running session's DeviceIdModule, or null without a session.
	 */
	public DeviceIdModule getDeviceIdModule() {
		final ModuleManager manager = SessionController.getInstance().getModuleManager();
		// The cast relies on the manager holding a DeviceIdModule under that class, which
		// SdkCore.init registers.
		return manager == null ? null : (DeviceIdModule) manager.getModule(DeviceIdModule.class);
	}
}

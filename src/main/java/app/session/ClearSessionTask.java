/*
 * Background task that clears the controller's module manager, under the controller's lock, only
 * while that same manager is still installed.
 */
package app.session;

public class ClearSessionTask extends BackgroundTask {

    public final SessionController owner;
    public final ModuleManager moduleManager;

    public ClearSessionTask(final SessionController owner, final ModuleManager moduleManager) {
        this.owner = owner;
        this.moduleManager = moduleManager;
    }

    @Override
    public void run() {
        synchronized (owner.lock) {
            // A newer manager set after this task was queued is left in place.
            if (owner.moduleManager == moduleManager) {
                owner.moduleManager = null;
            }
        }
    }
}

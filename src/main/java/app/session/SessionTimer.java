package app.session;

import java.util.Timer;
import java.util.TimerTask;

public class SessionTimer {

	public Timer timer;
	public SessionTimerTask task;

	/**
	 * Restarting cancels any pending timer first, so at most one timeout is pending.
	 */
	public synchronized void start(final long timeoutMillis) {
		final boolean wasRunning = this.timer != null;
		if (wasRunning) {
			stop();
		}
		this.timer = new Timer("FlurrySessionTimer");
		this.task = new SessionTimerTask();
		this.timer.schedule(this.task, timeoutMillis);
	}

	public synchronized void stop() {
		final Timer timer = this.timer;
		if (timer != null) {
			timer.cancel();
			this.timer = null;
		}
		this.task = null;
	}

    public class SessionTimerTask extends TimerTask {
        @Override
        public void run() {
        	// Cancelling from its own task ends the timer thread after this run; a task that a
        	// restart has replaced leaves the new timer alone.
        	synchronized (SessionTimer.this) {
        		if (task == this) stop();
        	}
            new SessionTimerEvent().post();
        }
    }
}

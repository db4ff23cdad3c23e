/*
 * Lazily creates one shared executor under a class lock; its unbounded queue releases tasks in the
 * order set by a priority comparator, with initial capacity 11.
 */
package app.session;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class SenderExecutor extends PriorityExecutor<PrioritizedTask> {
    public static SenderExecutor instance;

    public SenderExecutor() {
        super(SenderExecutor.class.getName(), 0, 5, 5000, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue(11, new PriorityComparator()));
    }

	public static synchronized SenderExecutor getInstance() {
		if (instance == null) {
			instance = new SenderExecutor();
		}
		return instance;
	}

}

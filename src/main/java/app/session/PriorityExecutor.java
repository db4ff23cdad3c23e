package app.session;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose threads carry the given name; the queue decides the order of tasks.
 */
public class PriorityExecutor<T extends PrioritizedTask> extends ThreadPoolExecutor {

    public PriorityExecutor(final String name, final int corePoolSize, final int maxPoolSize,
                            final long keepAliveTime, final TimeUnit unit,
                            final BlockingQueue<Runnable> queue) {
        super(corePoolSize, maxPoolSize, keepAliveTime, unit, queue, new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(runnable, name);
            }
        });
    }
}

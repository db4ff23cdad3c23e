package app.session;

/**
 * A Runnable that PriorityComparator orders by priority, higher first.
 */
public abstract class PrioritizedTask implements Runnable {

    public int priority;
}

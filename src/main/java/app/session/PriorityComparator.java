/*
 * Sorts tasks by priority, highest first: it compares the second task to the first, so priority 5
 * comes before 2.
 */
package app.session;

import java.util.Comparator;

public class PriorityComparator implements Comparator<PrioritizedTask> {

    @Override
    public int compare(final PrioritizedTask first, final PrioritizedTask second) {
        return Integer.compare(second.priority, first.priority);
    }
}

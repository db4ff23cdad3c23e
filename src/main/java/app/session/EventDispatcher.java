/*
 * Keeps one process-wide map from event name to listener lists. subscribe, unsubscribe and the
 * lookup inside dispatch all take the instance lock. Listeners are called after the lock is
 * released, so a listener may subscribe, unsubscribe or post again without blocking on the
 * dispatcher.
 */
package app.session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the listeners subscribed to an event's name, on the thread that posts it.
 */
public class EventDispatcher {

	public static EventDispatcher instance;

	/**
	 * A name's list is created on its first subscribe and stays in the map even after its last
	 * listener is removed.
	 */
	public final Map<String, List<SdkEventListener>> listeners =
			new HashMap<String, List<SdkEventListener>>();

	public static synchronized EventDispatcher getInstance() {
		if (instance == null) {
			instance = new EventDispatcher();
		}
		return instance;
	}

	public synchronized void subscribe(final String name, final SdkEventListener listener) {
		List<SdkEventListener> list = this.listeners.get(name);
		if (list == null) {
			list = new ArrayList<SdkEventListener>();
			this.listeners.put(name, list);
		}
		// No duplicate check: a listener subscribed twice is called twice for each event.
		list.add(listener);
	}

	public synchronized void unsubscribe(final String name, final SdkEventListener listener) {
		final List<SdkEventListener> list = this.listeners.get(name);
		if (list != null) {
			// Removes only the first equal entry; an unknown name or listener changes nothing.
			list.remove(listener);
		}
	}

	/**
	 * Calls a copy of the list, so listeners may unsubscribe while they run.
	 */
	public void dispatch(final SdkEvent event) {
		final List<SdkEventListener> list;
		synchronized (this) {
			final List<SdkEventListener> current = this.listeners.get(event.name);
			// A name with no subscribers dispatches to an empty list, so posting it does nothing.
			list = current == null ? new ArrayList<SdkEventListener>()
					: new ArrayList<SdkEventListener>(current);
		}
		for (final SdkEventListener listener : list) {
			listener.onEvent(event);
		}
	}
}

/*
 * Lazily creates one shared instance under a class lock; the parameter map is a static plain
 * HashMap.
 */
package app.session;

import java.util.HashMap;
import java.util.Map;

public class EventParamsStore {

	public static EventParamsStore instance;
	public static final HashMap<String, Map<String, String>> params = new HashMap<>();

	public static synchronized EventParamsStore getInstance() {
		if (instance == null) {
			instance = new EventParamsStore();
		}
		return instance;
	}

}

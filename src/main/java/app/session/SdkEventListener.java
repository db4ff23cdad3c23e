/*
 * A typed callback that EventDispatcher calls with each event posted under the subscribed name.
 */
package app.session;

public interface SdkEventListener<T extends SdkEvent> {

	void onEvent(T event);
}

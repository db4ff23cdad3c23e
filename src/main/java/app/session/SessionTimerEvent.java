/*
 * Event posted when the session timer fires, identified by its name string.
 */
package app.session;

public class SessionTimerEvent extends SdkEvent {
    public SessionTimerEvent() {
        super("com.flurry.android.sdk.FlurrySessionTimerEvent");
    }
}

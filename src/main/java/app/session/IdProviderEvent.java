package app.session;

/**
 * Posted when IdProvider has finished; named like SessionTimerEvent, in the same namespace.
 */
public class IdProviderEvent extends SdkEvent {
    public IdProviderEvent() {
        super("com.flurry.android.sdk.IdProviderFinishedEvent");
    }
}

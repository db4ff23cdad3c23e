package app.session;

/**
 * An event sent by name to the listeners that EventDispatcher holds for that name.
 */
public class SdkEvent {

    public final String name;

    public SdkEvent(final String name) {
        this.name = name;
    }

    public void post() {
        EventDispatcher.getInstance().dispatch(this);
    }
}

package unnamed;

/**
 * Posted by the call screen when it is created (true) and when it is destroyed (false), so other
 * components can tell whether a call screen is up.
 */
public class CallActivityVisibilityEvent {
    public boolean visible;

    public CallActivityVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}

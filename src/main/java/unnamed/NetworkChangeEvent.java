package unnamed;

/**
 * Carries one mutable flag, enabled, set at construction.
 */
public class NetworkChangeEvent {
    public boolean enabled;

    public NetworkChangeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}

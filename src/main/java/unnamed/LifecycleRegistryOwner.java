/*
 * LifecycleOwner that creates its LifecycleRegistry lazily, on the first ensureRegistry or
 * getLifecycle call, then feeds lifecycle events into it; hasRegistry checks this without creating
 * it.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleRegistryOwner implements LifecycleOwner {

    public LifecycleRegistry lifecycleRegistry = null;

    public void ensureRegistry() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
    }

    public boolean hasRegistry() {
        return lifecycleRegistry != null;
    }

    @Override
    public Lifecycle getLifecycle() {
        ensureRegistry();
        return lifecycleRegistry;
    }

    /**
     * The registry must already exist, through ensureRegistry or getLifecycle, or this throws
     * NullPointerException.
     */
    public void handleLifecycleEvent(Lifecycle.Event event) {
        lifecycleRegistry.handleLifecycleEvent(event);
    }
}

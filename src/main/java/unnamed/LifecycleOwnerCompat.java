package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Kept only for compatibility; it adds nothing beyond the LifecycleOwner contract.
 */
@Deprecated
public interface LifecycleOwnerCompat extends LifecycleOwner {
    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    @Override
    Lifecycle getLifecycle();
}

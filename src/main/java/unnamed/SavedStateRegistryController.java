package unnamed;

import android.os.Bundle;

import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Controller for {@link SavedStateRegistry}.
 */
@SuppressWarnings("WeakerAccess")
public final class SavedStateRegistryController {

    public final SavedStateRegistryOwner owner;
    public final SavedStateRegistry savedStateRegistry;

    /**
     * Each controller creates its own registry, and getSavedStateRegistry always returns that same
     * instance.
     */
    public SavedStateRegistryController(SavedStateRegistryOwner owner) {
        this.owner = owner;
        savedStateRegistry = new SavedStateRegistry();
    }

    /**
     * Returns the {@link SavedStateRegistry} owned by this controller.
     *
     * @return SavedStateRegistry
     */
    public SavedStateRegistry getSavedStateRegistry() {
        return savedStateRegistry;
    }

    /**
     * Hands the given bundle to the registry.
     *
     * @param savedState the bundle passed on to the registry
     */
    public void b(Bundle savedState) {
        savedStateRegistry.a(savedState);
    }

    /**
     * Attaches a {@link Recreator} to the owner's lifecycle and hands the lifecycle and the given
     * state to the registry. Must be called while the owner's lifecycle is still in its
     * initialization stage.
     *
     * @param savedState the previously saved state, may be null
     */
    public void a(Bundle savedState) {
        Lifecycle lifecycle = owner.getLifecycle();

        // This may only run while the owner is INITIALIZED. An owner that is already CREATED or
        // later throws here, before anything is attached.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's "
                    + "initialization stage");
        }

        lifecycle.a(new Recreator(owner));
        savedStateRegistry.a(lifecycle, savedState);
    }

    /**
     * Each call builds a new controller with a new registry, so create it once per owner.
     */
    public static SavedStateRegistryController create(SavedStateRegistryOwner owner) {
        return new SavedStateRegistryController(owner);
    }

}

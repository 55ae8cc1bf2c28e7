package unnamed;

import android.view.View;

/**
 * A container that views can be added to and removed from.
 */
public interface ViewContainer extends BaseOverlay {
    /**
     * Add a view into the container.
     */
    void add(View view);

    /**
     * Remove a view from the container.
     */
    void remove(View view);
}

/*
 * Receives the new bounds as a RectF through a single callback method.
 */
package unnamed;

import android.graphics.RectF;

public interface BoundsCallback {

        void onBoundsChanged(RectF newBounds);
}

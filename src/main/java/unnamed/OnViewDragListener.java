/*
 * Callback receiving a dragged view together with x and y coordinates.
 */
package unnamed;

import android.view.View;

public interface OnViewDragListener {
    void onViewDrag(View view, float x, float y);
}

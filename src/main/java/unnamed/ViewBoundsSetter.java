/*
 * Sets a view's four bounds in one call through View.setLeftTopRightBottom, and stops trying after
 * the first NoSuchMethodError.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

/**
 * layout view with the specified view bounds rectL, rectT, rectR, rectB
 */
public class ViewBoundsSetter extends ViewBoundsStrategy {
    /**
     * Static, so it is shared across instances. Once cleared it is never set back, and every later
     * call does nothing.
     */
    public static boolean nativeBoundsSupported = true;

    @Override
    @SuppressLint("NewApi")
    public void setLeftTopRightBottom(View view, int rectL, int rectT, int rectR, int rectB) {
        if (nativeBoundsSupported)
            try {
                view.setLeftTopRightBottom(rectL, rectT, rectR, rectB);
            } catch (NoSuchMethodError e) {
                nativeBoundsSupported = false;
            }
    }

}

/*
 * View alpha helper that prefers the view's transition alpha and falls back to its ordinary alpha
 * when that method is missing at runtime.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewAlphaHelper extends ViewUtilsBase {

    /**
     * Shared by all instances: the first NoSuchMethodError turns it off for good, so later calls
     * go straight to the plain alpha.
     */
    public static boolean transitionAlphaSupported = true;

    @SuppressLint("NewApi")
    @Override
    public void setAlpha(final View v, final float alpha) {

        if (transitionAlphaSupported) {
            try {
                v.setTransitionAlpha(alpha);
                return;
            } catch (final NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        v.setAlpha(alpha);
    }

    @Override
    public void clearTransition(final View v) {

    }

    @Override
    public void restoreState(final View v) {

    }

    @SuppressLint("NewApi")
    @Override
    public float getAlpha(final View v) {

        if (transitionAlphaSupported) {
            try {
                return v.getTransitionAlpha();
            } catch (final NoSuchMethodError e) {
                transitionAlphaSupported = false;
            }
        }
        return v.getAlpha();
    }
}

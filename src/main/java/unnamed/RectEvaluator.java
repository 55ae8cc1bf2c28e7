/*
 * Interpolates a rectangle between a start and an end for property animations, moving each edge
 * linearly by the animation fraction.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

    // This can be reused
    public Rect reusableRect;

    @Override
    public Rect evaluate(float fraction, Rect startRect, Rect endRect) {

        // Each edge is the start plus the scaled difference, truncated toward zero; for example,
        // left going from 10 to 30 at fraction 0.25 gives 10 + (int)5.0 = 15.
        int left = startRect.left + (int)((endRect.left - startRect.left) * fraction);
        int top = startRect.top + (int)((endRect.top - startRect.top) * fraction);
        int right = startRect.right + (int)((endRect.right - startRect.right) * fraction);
        int bottom = startRect.bottom + (int)((endRect.bottom - startRect.bottom) * fraction);

        Rect rect;
        if (reusableRect == null) {
            rect = new Rect(left, top, right, bottom);
        }
        else {
            rect = reusableRect;
            rect.set(left, top, right, bottom);
        }

        return rect;
    }

}

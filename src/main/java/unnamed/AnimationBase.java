package unnamed;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Base of the slide animators: the animated view, the edge it slides through (1 left, 2 right,
 * 3 top, 4 bottom), the timing and the listener told when the animation starts and ends.
 */
public abstract class AnimationBase {

    public View view;

    public int direction;

    public TimeInterpolator interpolator;

    public long duration;

    public long startDelay;

    public AnimationListener listener;

    public AnimatorSet animatorSet;

    public abstract void startAnimation();

    public void start() {
        startAnimation();
    }
}

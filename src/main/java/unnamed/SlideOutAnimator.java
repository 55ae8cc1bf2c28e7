/*
 * Slides a view off an edge of its parent and then hides it. The constructor sets defaults:
 * direction 4, 300 ms, accelerate-decelerate easing, no delay and no listener. The fluent setters
 * adjust these values. startAnimation builds an AnimatorSet from the current direction and the
 * view's position in its parent, and passes start and end events to the listener. The view must
 * already be laid out inside a ViewGroup, because its bounds and the parent's size set the travel
 * distance.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class SlideOutAnimator extends AnimationBase {

    public ValueAnimator animator;

    public SlideOutAnimator(View view) {
        this.view = view;
        direction = 4;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300L;
        startDelay = 0;
        listener = null;
    }

    public void startAnimation() {

        ViewGroup fullScreenLayout = (ViewGroup) view.getParent();
        // Directions: 1 and 3 slide out through the left/top edge, 2 and 4 through the right/bottom edge
        switch (direction) {
            case 1:
                // Moves the right edge to the parent's left edge: a view with left 40 and width
                // 200 gets translationX -240.
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -(view.getWidth() + view.getLeft()));
                break;
            case 3:
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -(view.getHeight() + view.getTop()));
                break;
            case 2:
                // Moves the left edge to the parent's right edge: parent width 1080 and left 40
                // give translationX 1040.
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fullScreenLayout.getWidth() - view.getLeft());
                break;
            case 4:
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fullScreenLayout.getHeight() - view.getTop());
                break;
            // Other directions leave animator unchanged from any earlier call.
            default:
                break;
        }

        animatorSet = new AnimatorSet();
        animatorSet.play(animator);
        animatorSet.setInterpolator(interpolator);
        animatorSet.setDuration(duration);
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                if (getListener() != null) {
                    getListener().onAnimationStart(SlideOutAnimator.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE keeps the view's layout slot, and its translation is not reset here.
                view.setVisibility(View.INVISIBLE);
                if (getListener() != null) {
                    getListener().onAnimationEnd(SlideOutAnimator.this);
                }
            }
        });
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

    public SlideOutAnimator setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideOutAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideOutAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The adapter reads the listener when each event fires, so a listener set after start still
     * receives the end event.
     */
    public AnimationListener getListener() {
        return listener;
    }
}

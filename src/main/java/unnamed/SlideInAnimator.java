package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Slides a view into its place from beyond one edge of its parent; the twin of SlideOutAnimator.
 */
public class SlideInAnimator extends AnimationBase {

    public ValueAnimator animator;

    public SlideInAnimator(View view) {
        this.view = view;
        // The default direction 4 slides the view in through the bottom edge.
        direction = 4;
        interpolator = new AccelerateDecelerateInterpolator();
        duration = 300L;
        startDelay = 0;
        listener = null;
    }

    public void startAnimation() {

        // The start offsets mirror SlideOutAnimator's end offsets, so the view comes in from where
        // a slide-out in the same direction leaves it.
        ViewGroup fullScreenLayout = (ViewGroup) view.getParent();
        switch (direction) {
            case 1:
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -(view.getWidth() + view.getLeft()), 0f);
                break;
            case 3:
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -(view.getHeight() + view.getTop()), 0f);
                break;
            case 2:
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, fullScreenLayout.getWidth() - view.getLeft(), 0f);
                break;
            case 4:
                animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fullScreenLayout.getHeight() - view.getTop(), 0f);
                break;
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
                // Shown only when the slide starts, already placed at its start offset.
                view.setVisibility(View.VISIBLE);
                if (getListener() != null) {
                    getListener().onAnimationStart(SlideInAnimator.this);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (getListener() != null) {
                    getListener().onAnimationEnd(SlideInAnimator.this);
                }
            }
        });
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
    }

    public SlideInAnimator setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public SlideInAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public SlideInAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public AnimationListener getListener() {
        return listener;
    }
}

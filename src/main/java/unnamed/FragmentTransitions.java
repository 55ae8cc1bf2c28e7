/*
 * Chooses and plays a fragment view's enter or exit animation. createAnimation returns null when
 * the container has a LayoutTransition. Otherwise it tries, in order, the fragment's
 * onCreateAnimation, its onCreateAnimator, the nextAnim resource loaded as an Animation or
 * Animator, and a default picked from the transit, and wraps the result in an AnimationHolder.
 * runAnimation keeps the view in the container with startViewTransition, calls the kd.g listener's
 * b, plays the animation, and calls the listener's a on completion unless the signal's cancel
 * listener ran first.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragmentTransitions {

    /**
     * Holds exactly one of an Animation or an Animator; each constructor throws
     * IllegalStateException when given null.
     */
    public static class AnimationHolder {
        public final Animation animation;
        public final Animator animator;

        public AnimationHolder(Animation animation) {
            this.animation = animation;
            this.animator = null;
            if (animation == null) {
                throw new IllegalStateException("Animation cannot be null");
            }
        }

        public AnimationHolder(Animator animator) {
            this.animation = null;
            this.animator = animator;
            if (animator == null) {
                throw new IllegalStateException("Animator cannot be null");
            }
        }
    }

    /**
     * Keeps the view transition open until the animation has finished or the view stops being
     * drawn. Each drawn frame sets pendingFrame. run, posted to the container, ends the transition
     * if the animation has ended or no frame was drawn since its last pass; otherwise it clears
     * the flag and reposts itself.
     */
    public static class DelayedAnimationSet extends AnimationSet implements Runnable {

        public final ViewGroup container;
        public final View view;
        public boolean animationEnded;
        public boolean transitionDone;
        /**
         * Starts true, so the first run, posted from the constructor, reposts instead of ending at
         * once.
         */
        public boolean pendingFrame = true;

        public DelayedAnimationSet(Animation animation, ViewGroup container, View view) {
            super(false);
            this.container = container;
            this.view = view;
            addAnimation(animation);
            this.container.post(this);
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation t) {
            pendingFrame = true;
            // After the end, keeps reporting more frames until run has ended the transition.
            if (animationEnded) {
                return !transitionDone;
            }

            if (!super.getTransformation(currentTime, t)) {
                animationEnded = true;
                ia.a(container, this);
            }

            return true;
        }

        @Override
        public boolean getTransformation(long currentTime, Transformation t, float scale) {
            pendingFrame = true;
            if (animationEnded) {
                return !transitionDone;
            }

            if (!super.getTransformation(currentTime, t, scale)) {
                animationEnded = true;
                ia.a(container, this);
            }

            return true;
        }

        @Override
        public void run() {
            if (animationEnded || !pendingFrame) {
                container.endViewTransition(view);
                transitionDone = true;
            } else {
                pendingFrame = false;
                container.post(this);
            }
        }
    }

    public static AnimationHolder createAnimation(Context context, xc host,
                                                  Fragment fragment, boolean enter) {
        int transit = fragment.getNextTransition();
        // nextAnim is consumed: it is cleared on the fragment so a later call does not reuse it.
        int nextAnim = fragment.getNextAnim();
        fragment.setNextAnim(0);

        View anim = host.a(fragment.mContainerId);
        // Clears the removing-view tag on the view that host.a returns for the fragment's
        // container id.
        if (anim != null && anim.getTag(sc.visible_removing_fragment_view_tag) != null) {
            anim.setTag(sc.visible_removing_fragment_view_tag, null);
        }

        // A container with its own LayoutTransition animates the change itself, so no fragment
        // animation is created.
        if (fragment.mContainer != null && fragment.mContainer.getLayoutTransition() != null) {
            return null;
        }

        Animation animation = fragment.onCreateAnimation(transit, enter, nextAnim);
        if (animation != null) {
            return new AnimationHolder(animation);
        }

        Animator animator = fragment.onCreateAnimator(transit, enter, nextAnim);
        if (animator != null) {
            return new AnimationHolder(animator);
        }

        if (nextAnim != 0) {
            boolean loadedAnim = false;
            // The resource's type name decides the first attempt: "anim" loads as an Animation,
            // and any other type goes straight to AnimatorInflater.
            boolean isAnim = "anim".equals(context.getResources().getResourceTypeName(nextAnim));
            if (isAnim) {
                try {
                    Animation loadedAnimation = AnimationUtils.loadAnimation(context, nextAnim);
                    if (loadedAnimation != null) {
                        return new AnimationHolder(loadedAnimation);
                    }
                    // Reached only when loadAnimation returned null. That also skips the Animator
                    // attempt and falls through to the transit default.
                    loadedAnim = true;
                } catch (Resources.NotFoundException e) {
                    // A missing resource is rethrown; other runtime failures fall through to the
                    // Animator attempt.
                    throw e;
                } catch (RuntimeException e) {
                    // Loading the animation failed, try loading the animator below
                }
            }
            if (!loadedAnim) {
                try {
                    Animator animatorOB = AnimatorInflater.loadAnimator(context, nextAnim);
                    if (animatorOB != null) {
                        return new AnimationHolder(animatorOB);
                    }
                } catch (RuntimeException e) {
                    // For an "anim" resource both loaders have now failed, so the error
                    // propagates; other types get one Animation attempt.
                    if (isAnim) {
                        // Rethrow the exception since the resource was loaded as an animation
                        // but couldn't be loaded by either method
                        throw e;
                    }

                    // Try loading animation instead
                    Animation animationOB = AnimationUtils.loadAnimation(context, nextAnim);
                    if (animationOB != null) {
                        return new AnimationHolder(animationOB);
                    }
                }
            }
        }
        // With no transit there is no default to fall back to.
        if (transit == 0) {
            return null;
        }
        int styleIndex = getTransitionAnimRes(transit, enter);
        if (styleIndex < 0) {
            return null;
        }

        return new AnimationHolder(AnimationUtils.loadAnimation(context, styleIndex));
    }

    public static void runAnimation(final Fragment fragment, AnimationHolder anim, final kd.g listener) {
        final View viewToAnimate = fragment.mView;
        final ViewGroup container = fragment.mContainer;
        // Keeps the view drawn in the container, even after removal, until endViewTransition.
        container.startViewTransition(viewToAnimate);

        final u8 signal = new u8();
        // On cancel, clears the animating-away marker, stops the view animation and drops the
        // animator, so the end handling skips the listener.
        signal.setOnCancelListener(new u8.a() {
            @Override
            public void b() {
                if (fragment.getAnimatingAway() != null) {
                    View v = fragment.getAnimatingAway();
                    fragment.setAnimatingAway(null);
                    v.clearAnimation();
                }
                fragment.setAnimator(null);
            }
        });
        listener.b(fragment, signal);

        if (anim.animation != null) {
            // The view is marked as animating away. AnimationEndListener later posts
            // EndOfAnimationRunnable, which calls the listener's a only while that mark remains.
            Animation animation = new DelayedAnimationSet(anim.animation, container, viewToAnimate);
            fragment.setAnimatingAway(fragment.mView);
            animation.setAnimationListener(new AnimationEndListener(container,
                    fragment, listener, signal));
            fragment.mView.startAnimation(animation);
        } else {
            Animator mAnimator = anim.animator;
            fragment.setAnimator(anim.animator);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator anim) {
                    container.endViewTransition(viewToAnimate);
                    Animator animator = fragment.getAnimator();
                    fragment.setAnimator(null);
                    // The listener's a runs only if cancellation has not cleared the animator and
                    // the view is no longer a child of the container.
                    if (animator != null && container.indexOfChild(viewToAnimate) < 0) {
                        listener.a(fragment, signal);
                    }
                }
            });
            mAnimator.setTarget(fragment.mView);
            mAnimator.start();
        }
    }

    /**
     * Maps the three TRANSIT_FRAGMENT_* values to rc attributes for the enter or exit side; any
     * other transit gives -1.
     */
    public static int getTransitionAnimRes(int transit, boolean enter) {
        int animAttr = -1;
        switch (transit) {
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                animAttr = enter ? rc.fragment_open_enter
                        : rc.fragment_open_exit;
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                animAttr = enter ? rc.fragment_close_enter
                        : rc.fragment_close_exit;
                break;
            case FragmentTransaction.TRANSIT_FRAGMENT_FADE:
                animAttr = enter ? rc.fragment_fade_enter
                        : rc.fragment_fade_exit;
                break;
        }
        return animAttr;
    }
}

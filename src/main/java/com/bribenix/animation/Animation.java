package com.bribenix.animation;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Base of the view animations: the animated view, its timing, the listener told when it starts and
 * ends, and the AnimatorSet that runs while it plays. animate() builds and starts the set; the
 * other calls act on the running set.
 */
public abstract class Animation {
    View mView;
    TimeInterpolator mInterpolator;
    long mDuration;
    long mDelay;
    AnimationListener mListener;
    /**
     * Null while no animation plays, so the control calls do nothing then.
     */
    AnimatorSet mAnimationSet;

    /**
     * Builds a fresh set from the view's current state and starts it.
     */
    public abstract void animate();

    public abstract void cancel();

    public abstract void pause();

    public abstract void resume();

    public abstract boolean isRunning();
}

/*
 * Grows one view out of sight. animate records its current X and Y scale and plays both scales
 * together up to 2.0; when the set ends, it hides the view as INVISIBLE and restores the recorded
 * scales. The view is made visible when the set starts, and the listener hears both start and end.
 * Settings come from fields inherited from Animation and are read only when animate builds the
 * set. The set stays in mAnimationSet after it ends, so isRunning relies on the set's own state.
 */
package com.bribenix.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Only one view
 * <br/>
 * Scale the view, ScaleX and ScaleY scale from original to 2.0 as default.
 * <br/>
 * Disappear by setVisibility(View.INVISIBLE) automatically, make sure you know what you be doing!
 */
public class AnimationScaleOut extends Animation {

    public AnimationScaleOut(View view) {
        mView = view;
        mInterpolator = new AccelerateDecelerateInterpolator();
        mDuration = 300;
        mDelay = 0;
        mListener = null;
    }

    @Override
    public void animate() {
        // Recorded before animating so the end callback can undo the growth; e.g. a view at scale
        // 1.0 grows to 2.0 over 300 ms, then is hidden and set back to 1.0, ready to be shown at
        // its normal size.
        final float originalScaleX = mView.getScaleX();
        final float originalScaleY = mView.getScaleY();

        mAnimationSet = new AnimatorSet();
        // The target is fixed at 2.0, twice normal size, and no setter changes it.
        ObjectAnimator set1 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 2.0f);
        ObjectAnimator set2 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 2.0f);
        mAnimationSet.playTogether(set1, set2);
        mAnimationSet.setInterpolator(mInterpolator);
        mAnimationSet.setDuration(mDuration);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mView.setVisibility(View.VISIBLE);

                if (getListener() != null)
                    getListener().onAnimationStart(AnimationScaleOut.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling the set also ends it here, so a cancelled scale-out likewise leaves
                // the view hidden with its scales restored.
                mView.setVisibility(View.INVISIBLE);
                mView.setScaleX(originalScaleX);
                mView.setScaleY(originalScaleY);

                if (getListener() != null)
                    getListener().onAnimationEnd(AnimationScaleOut.this);
            }
        });

        mAnimationSet.setStartDelay(mDelay);

        mAnimationSet.start();
    }


    // Getters and Setters

    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    public AnimationScaleOut setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;

        return this;
    }

    public long getDuration() {
        return mDuration;
    }

    public AnimationScaleOut setDuration(long duration) {
        mDuration = duration;

        return this;
    }

    public long getDelay() {
        return mDelay;
    }

    public AnimationScaleOut setDelay(int delay) {
        mDelay = delay;

        return this;
    }

    public AnimationListener getListener() {
        return mListener;
    }

    public AnimationScaleOut setListener(AnimationListener listener) {
        mListener = listener;

        return this;
    }

    @Override
    public void cancel() {
        if (mAnimationSet != null)
            mAnimationSet.cancel();
    }

    @Override
    public void pause() {
        if (mAnimationSet != null)
            mAnimationSet.pause();
    }

    @Override
    public void resume() {
        if (mAnimationSet != null)
            mAnimationSet.resume();
    }

    @Override
    public boolean isRunning() {
        return mAnimationSet != null && mAnimationSet.isRunning();
    }
}

package com.bribenix.animation;

import android.view.View;

/**
 * Only one view
 * <br/>
 * Moves the view down by the given distance from where it is translated now.
 */
public class AnimationSlideDown extends AnimationSlideUp {

    public AnimationSlideDown(View view) {
        super(view);
    }

    @Override
    public AnimationSlideUp setDistance(int distance) {
        // The value is negated so the base class's subtraction moves the view down. For example,
        // 100 is stored as -100, and translationY 0 ends at +100.
        return super.setDistance(-distance);
    }
}

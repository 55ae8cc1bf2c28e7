package com.bribenix.animation;

/**
 * Same as AnimatorListenerAdapter
 * <br/>
 * After being implementation, you can combine two or more animations to perform at the execution of the animation to complete the end
 */
public interface AnimationListener {
    /**
     * Receives the wrapper Animation, not the Animator, so one animation's end can start the next.
     */
    void onAnimationStart(Animation animation);

    void onAnimationEnd(Animation animation);
}

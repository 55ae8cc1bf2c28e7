/*
 * Turns the end of a view Animation into fragment cleanup. onAnimationEnd posts an
 * EndOfAnimationRunnable to the container, carrying the fragment, kd.g listener and u8 signal that
 * FragmentTransitions.runAnimation supplied.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

public final class AnimationEndListener implements Animation.AnimationListener {
    public final ViewGroup container;
    public final Fragment fragment;
    public final kd.g listener;
    public final u8 signal;

    public AnimationEndListener(ViewGroup container,
                         Fragment fragment, kd.g listener, u8 signal) {
        this.container = container;
        this.fragment = fragment;
        this.listener = listener;
        this.signal = signal;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting runs the finish on the container's queue after this callback returns, rather
        // than inside it.
        container.post(new EndOfAnimationRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

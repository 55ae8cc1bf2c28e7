/*
 * Finishes a view animation on the container's queue: if the fragment still has a view animating
 * away, it clears that and calls the listener's a.
 */
package unnamed;

public class EndOfAnimationRunnable implements Runnable {
    public final AnimationEndListener owner;

    public EndOfAnimationRunnable(AnimationEndListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // Only finish if the fragment is still animating away
        if (owner.fragment.getAnimatingAway() != null) {
            owner.fragment.setAnimatingAway(null);
            owner.listener.a(owner.fragment, owner.signal);
        }
    }
}

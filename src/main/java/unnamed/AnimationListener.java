package unnamed;

/**
 * Told when an AnimationBase animation starts and when it ends.
 */
public interface AnimationListener {

    void onAnimationStart(AnimationBase animation);

    void onAnimationEnd(AnimationBase animation);
}

package halo.views.animation;

/**
 * Base of the halo animators.
 */
public abstract class Animator {

	/**
	 * Told once when an animation ends or is cancelled.
	 */
	public interface AnimatorEndListener {
		void onAnimationEnd(Animator animation);
	}
}

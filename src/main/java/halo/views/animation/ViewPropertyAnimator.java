/*
 * Each setter forwards to the wrapped platform animator and returns this so calls chain; nothing
 * runs until start.
 */
package halo.views.animation;

import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Animates a view's translation: ViewPropertyAnimator.animate(view).translationX(x)...start().
 * Runs on the platform's View.animate().
 */
public class ViewPropertyAnimator extends Animator {

	private final android.view.ViewPropertyAnimator animator;

	private ViewPropertyAnimator(View view) {
		// View.animate() returns the view's own animator, so wrappers made for the same view drive
		// one shared animator.
		animator = view.animate();
	}

	public static ViewPropertyAnimator animate(View view) {
		return new ViewPropertyAnimator(view);
	}

	public ViewPropertyAnimator translationX(float value) {
		animator.translationX(value);
		return this;
	}

	public ViewPropertyAnimator translationY(float value) {
		animator.translationY(value);
		return this;
	}

	public ViewPropertyAnimator setDuration(long duration) {
		animator.setDuration(duration);
		return this;
	}

	public ViewPropertyAnimator setInterpolator(Interpolator interpolator) {
		animator.setInterpolator(interpolator);
		return this;
	}

	/**
	 * null removes the listener.
	 */
	public ViewPropertyAnimator setListener(final AnimatorEndListener listener) {
		if (listener == null) {
			animator.setListener(null);
		} else {
			// The adapter turns the platform end callback into an AnimatorEndListener call that
			// carries this wrapper rather than the platform animator.
			animator.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(android.animation.Animator animation) {
					listener.onAnimationEnd(ViewPropertyAnimator.this);
				}
			});
		}
		return this;
	}

	public void start() {
		animator.start();
	}
}

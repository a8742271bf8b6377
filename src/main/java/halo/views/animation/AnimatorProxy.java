package halo.views.animation;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Translation for views on platforms without View.setTranslationX/Y (before API 11): an
 * Animation, set on the view, that moves its drawing by the stored translation. On newer
 * platforms NEEDS_PROXY is false and views translate themselves.
 */
public final class AnimatorProxy extends Animation {

	public static final boolean NEEDS_PROXY = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;

	private final View view;
	private float translationX;
	private float translationY;

	private AnimatorProxy(View view) {
		this.view = view;
		setDuration(0);
		setFillAfter(true);
		view.setAnimation(this);
	}

	/**
	 * Attaches a proxy to the view.
	 */
	public static AnimatorProxy wrap(View view) {
		return new AnimatorProxy(view);
	}

	public float getTranslationX() {
		return translationX;
	}

	public void setTranslationX(float translationX) {
		if (this.translationX != translationX) {
			this.translationX = translationX;
			view.invalidate();
		}
	}

	public float getTranslationY() {
		return translationY;
	}

	public void setTranslationY(float translationY) {
		if (this.translationY != translationY) {
			this.translationY = translationY;
			view.invalidate();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		Matrix matrix = t.getMatrix();
		matrix.postTranslate(translationX, translationY);
	}
}

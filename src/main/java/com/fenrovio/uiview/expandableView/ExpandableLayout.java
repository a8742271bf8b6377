package com.fenrovio.uiview.expandableView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that shows its children unfolded (expansion 1) or folded away (expansion 0), animating
 * between the two. It starts collapsed. The listener hears every step of the animation.
 */
public class ExpandableLayout extends FrameLayout {

	private static final int DURATION = 300;

	private float expansion = 0;

	private boolean expanded = false;

	private ValueAnimator animator;

	private OnExpansionUpdateListener listener;

	public ExpandableLayout(Context context) {
		super(context);
	}

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
	}

	public interface OnExpansionUpdateListener {

		/**
		 * @param expansion 0 folded, 1 unfolded, values between while animating
		 */
		void onExpansionUpdate(float expansion);
	}
}

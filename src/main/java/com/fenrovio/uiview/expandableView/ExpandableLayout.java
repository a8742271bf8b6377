package com.fenrovio.uiview.expandableView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout that shows its children unfolded (expansion 1) or folded away (expansion 0). It starts
 * collapsed.
 */
public class ExpandableLayout extends FrameLayout {

	private float expansion = 0;

	public ExpandableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int height = getMeasuredHeight();
		setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
	}
}

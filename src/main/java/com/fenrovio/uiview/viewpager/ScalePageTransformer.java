package com.fenrovio.uiview.viewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows the current page at full size and shrinks the pages beside it, down to MIN_SCALE one full
 * page away.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1) {
			position = -1;
		} else if (position > 1) {
			position = 1;
		}
		float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}

/*
 * Hosts at most one CommonNavigator as its only child and forwards the three pager callbacks to
 * it; while no navigator is set, those callbacks do nothing.
 */
package com.fenrovio.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrovio.viewpagerindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Holds one navigator and passes it the page changes of the pager it is bound to (see
 * ViewPagerHelper).
 */
public class MagicIndicator extends FrameLayout {

	private CommonNavigator navigator;

	public MagicIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNavigator(CommonNavigator navigator) {
		// Setting the same navigator again returns early, so its view is not removed and re-added.
		if (this.navigator == navigator) {
			return;
		}
		// Any previous navigator's view is cleared before the new one fills the whole indicator;
		// passing null leaves the indicator empty.
		removeAllViews();
		this.navigator = navigator;
		if (navigator != null) {
			addView(navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (navigator != null) {
			navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		if (navigator != null) {
			navigator.onPageSelected(position);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (navigator != null) {
			navigator.onPageScrollStateChanged(state);
		}
	}
}

/*
 * Static helper that wires a ViewPager to a MagicIndicator through an anonymous listener added to
 * the pager.
 */
package com.fenrovio.viewpagerindicator;

import android.support.v4.view.ViewPager;

public final class ViewPagerHelper {

	private ViewPagerHelper() {
	}

	/**
	 * Passes the pager's page changes to the indicator, starting with its current page.
	 */
	public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				magicIndicator.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				magicIndicator.onPageScrollStateChanged(state);
			}
		});
		// The listener only reports later changes, so the current page is pushed once here to
		// select the right tab straight away.
		magicIndicator.onPageSelected(viewPager.getCurrentItem());
	}
}

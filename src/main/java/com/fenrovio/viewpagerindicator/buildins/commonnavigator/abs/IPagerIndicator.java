package com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * Marks the selected tab of a CommonNavigator, following the pager while it is swiped.
 */
public interface IPagerIndicator {

	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void onPageSelected(int position);

	/**
	 * @param titleBounds  each title's bounds in the navigator
	 * @param contentBounds each title's text bounds in the navigator
	 */
	void onPositionDataProvide(List<Rect> titleBounds, List<Rect> contentBounds);
}

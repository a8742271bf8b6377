package com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs;

/**
 * One tab title of a CommonNavigator. The navigator tells it when it becomes the selected tab,
 * when it stops being it, and how far a page swipe has moved towards or away from it.
 */
public interface IPagerTitleView {

	void onSelected(int index, int totalCount);

	void onDeselected(int index, int totalCount);

	/**
	 * @param leavePercent 0 while this is the shown page, 1 once the swipe has left it
	 */
	void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

	/**
	 * @param enterPercent 0 before the swipe reaches this page, 1 once it is shown
	 */
	void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}

package cn.com.calvelor.www.view.refresh;

/**
 * Scroll and touch callbacks of a CustomRefreshRecyclerview.
 */
public interface ObservableScrollViewCallbacks {

	/**
	 * @param scrollY     vertical scroll offset of the list in pixels
	 * @param firstScroll true for the first scroll after a touch went down
	 * @param dragging    true while the finger drags the list
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	void onUpOrCancelMotionEvent(ObservableScrollState scrollState);
}

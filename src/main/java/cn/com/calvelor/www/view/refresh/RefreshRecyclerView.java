package cn.com.calvelor.www.view.refresh;

/**
 * Holds the load-more callback shared by the refreshable lists.
 */
public final class RefreshRecyclerView {

	private RefreshRecyclerView() {
	}

	/**
	 * Called when the list has been scrolled to its last row while load-more is enabled.
	 */
	public interface OnLoadMoreListener {
		/**
		 * @param itemsCount             rows in the adapter, footer included
		 * @param maxLastVisiblePosition adapter position of the last visible row
		 */
		void loadMore(int itemsCount, int maxLastVisiblePosition);
	}
}

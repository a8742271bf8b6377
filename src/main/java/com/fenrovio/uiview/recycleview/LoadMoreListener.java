package com.fenrovio.uiview.recycleview;

/**
 * Told by AutoLoadRecyclerView when the list is scrolled to its last item.
 */
public interface LoadMoreListener {

	void onLoadMore();
}

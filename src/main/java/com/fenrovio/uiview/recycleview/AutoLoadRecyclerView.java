package com.fenrovio.uiview.recycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that asks its LoadMoreListener for more items once the last item scrolls into
 * view. One request is outstanding at a time: the next one can start only after loadMoreComplete
 * or finishLoadMore.
 */
public class AutoLoadRecyclerView extends RecyclerView {

	private LoadMoreListener loadMoreListener;

	private boolean loadingMore;

	/**
	 * Cleared by loadMoreComplete(false) once the list has no more pages.
	 */
	private boolean hasMore = true;

	public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only scrolling down towards the end asks for more.
				if (dy > 0) {
					checkLoadMore();
				}
			}
		});
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	private void checkLoadMore() {
		if (loadMoreListener == null || loadingMore || !hasMore || getAdapter() == null) {
			return;
		}
		LayoutManager manager = getLayoutManager();
		if (!(manager instanceof LinearLayoutManager)) {
			return;
		}
		int count = getAdapter().getItemCount();
		int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
		if (count > 0 && last >= count - 1) {
			loadingMore = true;
			loadMoreListener.onLoadMore();
		}
	}

	/**
	 * Ends the running load. hasMore false stops further loads; null keeps the current state.
	 */
	public void loadMoreComplete(Boolean hasMore) {
		loadingMore = false;
		if (hasMore != null) {
			this.hasMore = hasMore;
		}
	}

	/**
	 * Same as loadMoreComplete.
	 */
	public void finishLoadMore(Boolean hasMore) {
		loadMoreComplete(hasMore);
	}
}

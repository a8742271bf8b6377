package cn.com.calvelor.www.view.refresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.calvelor.www.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull-to-refresh list: a PtrFrameLayout (mPtrFrameLayout) whose content is a RecyclerView
 * (mRecyclerView), with an empty view (layout view_refresh_empty) laid over it. Callers set the
 * header, the PtrHandler and the adapter. The empty view is hidden again once the adapter holds
 * rows. When load-more is enabled, scrolling to the last row
 * calls the OnLoadMoreListener once until the adapter data changes.
 */
public class CustomRefreshRecyclerview extends FrameLayout {

	public PtrFrameLayout mPtrFrameLayout;
	public RecyclerView mRecyclerView;

	private View emptyView;
	private RefreshViewAdapter adapter;

	private RefreshRecyclerView.OnLoadMoreListener onLoadMoreListener;
	private boolean isLoadMoreEnabled = false;
	/**
	 * While false, load-more is never asked for, even when enabled.
	 */
	private boolean loadingPolicy = true;
	private boolean isLoadingMore = false;
	/**
	 * Whether setCustomSwipeToRefresh starts a refresh.
	 */
	private boolean refreshOnStart = true;

	private ObservableScrollViewCallbacks scrollViewCallbacks;
	private int scrollY;
	private int scrollYAtDown;
	private boolean firstScroll;
	private boolean dragging;

	private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
		@Override
		public void onChanged() {
			isLoadingMore = false;
			hideEmptyViewWhenFilled();
		}

		@Override
		public void onItemRangeInserted(int positionStart, int itemCount) {
			isLoadingMore = false;
			hideEmptyViewWhenFilled();
		}

		@Override
		public void onItemRangeRemoved(int positionStart, int itemCount) {
			isLoadingMore = false;
		}

		@Override
		public void onItemRangeChanged(int positionStart, int itemCount) {
			isLoadingMore = false;
		}
	};

	public CustomRefreshRecyclerview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mRecyclerView = new RecyclerView(context);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				dragging = newState == RecyclerView.SCROLL_STATE_DRAGGING;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scrollY += dy;
				if (scrollViewCallbacks != null && dy != 0) {
					scrollViewCallbacks.onScrollChanged(scrollY, firstScroll, dragging);
					firstScroll = false;
				}
				checkLoadMore();
			}
		});

		mPtrFrameLayout = new ContentPtrFrameLayout(context, mRecyclerView);
		addView(mPtrFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Without setCustomSwipeToRefresh the list cannot be pulled; autoRefresh still works.
		mPtrFrameLayout.setEnabled(false);

		emptyView = LayoutInflater.from(context).inflate(R.layout.view_refresh_empty, this, false);
		emptyView.setVisibility(View.GONE);
		addView(emptyView);
	}

	/**
	 * Asks for more rows when load-more is on, the data rows are not empty and the last row is
	 * visible. Only one request is open until the adapter data changes.
	 */
	private void checkLoadMore() {
		if (!isLoadMoreEnabled || !loadingPolicy || isLoadingMore || onLoadMoreListener == null || adapter == null) {
			return;
		}
		RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
		if (!(layoutManager instanceof LinearLayoutManager) || adapter.getAdapterItemCount() == 0) {
			return;
		}
		int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
		int itemCount = adapter.getItemCount();
		if (lastVisible != RecyclerView.NO_POSITION && lastVisible >= itemCount - 1) {
			isLoadingMore = true;
			onLoadMoreListener.loadMore(itemCount, lastVisible);
		}
	}

	public void setAdapter(RefreshViewAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterAdapterDataObserver(dataObserver);
		}
		this.adapter = adapter;
		isLoadingMore = false;
		if (adapter != null) {
			adapter.registerAdapterDataObserver(dataObserver);
		}
		mRecyclerView.setAdapter(adapter);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRecyclerView.setLayoutManager(layoutManager);
	}

	public void setHasFixedSize(boolean hasFixedSize) {
		mRecyclerView.setHasFixedSize(hasFixedSize);
	}

	public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
		mRecyclerView.addItemDecoration(decoration);
	}

	public void setScrollToPosition(int position) {
		mRecyclerView.scrollToPosition(position);
	}

	public void setRecylerViewBackgroundColor(int color) {
		mRecyclerView.setBackgroundColor(color);
	}

	public void setRecylerViewBackgroundResources(int resId) {
		mRecyclerView.setBackgroundResource(resId);
	}

	/**
	 * The view shown over the list by showAbleEmptyView(true); it holds the text view empty_view
	 * and the button action_btn_view.
	 */
	public View getEmptyView() {
		return emptyView;
	}

	public void showAbleEmptyView(boolean show) {
		emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Rows arriving take the place of the empty view. */
	private void hideEmptyViewWhenFilled() {
		if (adapter != null && adapter.getAdapterItemCount() > 0) {
			showAbleEmptyView(false);
		}
	}

	public void setOnLoadMoreListener(RefreshRecyclerView.OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	/**
	 * Shows the adapter's load-more row (a custom_bottom_progressbar when it has none) and asks
	 * for more rows once the last row is reached.
	 */
	public void enableLoadmore() {
		isLoadMoreEnabled = true;
		isLoadingMore = false;
		if (adapter != null) {
			if (adapter.customLoadMoreView == null) {
				adapter.setCustomLoadMoreView(LayoutInflater.from(getContext())
						.inflate(R.layout.custom_bottom_progressbar, mRecyclerView, false));
			}
			adapter.customLoadMoreView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides the load-more row and stops asking for more rows.
	 */
	public void disableLoadmore() {
		isLoadMoreEnabled = false;
		if (adapter != null && adapter.customLoadMoreView != null) {
			adapter.customLoadMoreView.setVisibility(View.GONE);
		}
	}

	/**
	 * false keeps load-more from being asked for even while it is enabled.
	 */
	public void setLoadingPolicy(boolean loadingPolicy) {
		this.loadingPolicy = loadingPolicy;
	}

	public void setRefreshOnStart(boolean refreshOnStart) {
		this.refreshOnStart = refreshOnStart;
	}

	/**
	 * Lets the list be pulled down to refresh and, if refresh-on-start is set when the post runs,
	 * starts one refresh shortly after.
	 */
	public void setCustomSwipeToRefresh() {
		mPtrFrameLayout.setResistance(1.7f);
		mPtrFrameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrameLayout.setDurationToClose(200);
		mPtrFrameLayout.setDurationToCloseHeader(1000);
		mPtrFrameLayout.setPullToRefresh(false);
		mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
		mPtrFrameLayout.setEnabled(true);
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (refreshOnStart && mPtrFrameLayout.getHeaderView() != null) {
					mPtrFrameLayout.autoRefresh();
				}
			}
		}, 100);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		scrollViewCallbacks = callbacks;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (scrollViewCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				firstScroll = true;
				scrollYAtDown = scrollY;
				scrollViewCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ObservableScrollState state;
				if (scrollY > scrollYAtDown) {
					state = ObservableScrollState.UP;
				} else if (scrollY < scrollYAtDown) {
					state = ObservableScrollState.DOWN;
				} else {
					state = ObservableScrollState.STOP;
				}
				scrollViewCallbacks.onUpOrCancelMotionEvent(state);
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * PtrFrameLayout built in code: the list is its content view from the start.
	 */
	private static class ContentPtrFrameLayout extends PtrFrameLayout {

		ContentPtrFrameLayout(Context context, View content) {
			super(context);
			addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mContent = content;
		}
	}
}

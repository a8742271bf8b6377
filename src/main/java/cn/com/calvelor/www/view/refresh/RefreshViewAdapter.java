package cn.com.calvelor.www.view.refresh;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Adapter of a CustomRefreshRecyclerview. Subclasses give the data rows (getAdapterItemCount,
 * onCreateViewHolder(ViewGroup), onBindViewHolder) and the sticky headers. This class adds an
 * optional header row at position 0 (customHeaderView) and a load-more footer row at the end
 * (customLoadMoreView), and keeps a set of selected positions.
 * onBindViewHolder is called for the header and footer positions too, so subclasses skip
 * positions that are not data rows.
 */
public abstract class RefreshViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_FOOTER = 2;

	/**
	 * Row shown at position 0 when not null; data rows then start at position 1.
	 */
	protected View customHeaderView = null;

	/**
	 * Row shown after the data rows when not null.
	 */
	protected View customLoadMoreView = null;

	/**
	 * True while a load-more view set by setCustomLoadMoreView is not yet shown by the footer row.
	 */
	public boolean isLoadMoreChanged = false;

	private FooterHolder footerHolder;

	private final SparseBooleanArray selectedItems = new SparseBooleanArray();

	public RefreshViewAdapter() {
		// The footer row shows only while there are data rows, so it follows every data change.
		registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				updateFooterVisibility();
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				updateFooterVisibility();
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				updateFooterVisibility();
			}
		});
	}

	/**
	 * Number of data rows, header and footer not counted.
	 */
	public abstract int getAdapterItemCount();

	/**
	 * Creates the holder of a data row.
	 */
	public abstract RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent);

	/**
	 * Sticky header id of a data row; a negative id means no header.
	 */
	public abstract long generateHeaderId(int position);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == TYPE_FOOTER) {
			FrameLayout container = new FrameLayout(parent.getContext());
			container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			footerHolder = new FooterHolder(container);
			footerHolder.hold(customLoadMoreView);
			return footerHolder;
		}
		if (viewType == TYPE_HEADER) {
			return new RefreshRecyclerviewViewHolder(customHeaderView);
		}
		return onCreateViewHolder(parent);
	}

	@Override
	public int getItemViewType(int position) {
		if (customLoadMoreView != null && position == getItemCount() - 1) {
			return TYPE_FOOTER;
		}
		if (customHeaderView != null && position == 0) {
			return TYPE_HEADER;
		}
		return TYPE_NORMAL;
	}

	@Override
	public int getItemCount() {
		int count = getAdapterItemCount();
		if (customHeaderView != null) {
			count++;
		}
		if (customLoadMoreView != null) {
			count++;
		}
		return count;
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		super.onViewAttachedToWindow(holder);
		if (holder instanceof FooterHolder) {
			((FooterHolder) holder).hold(customLoadMoreView);
		}
	}

	/**
	 * Header and footer rows have no sticky header.
	 */
	@Override
	public long getHeaderId(int position) {
		if (customHeaderView != null && position == 0) {
			return -1;
		}
		if (customLoadMoreView != null && position >= getItemCount() - 1) {
			return -1;
		}
		if (getAdapterItemCount() == 0) {
			return -1;
		}
		return generateHeaderId(position);
	}

	/**
	 * The view is shown as the last row. A footer row already on screen takes the new view at once;
	 * setting the first view or null adds or removes the row.
	 */
	public void setCustomLoadMoreView(View customview) {
		boolean rowAddedOrRemoved = (customLoadMoreView == null) != (customview == null);
		customLoadMoreView = customview;
		isLoadMoreChanged = true;
		if (rowAddedOrRemoved) {
			notifyDataSetChanged();
		} else if (footerHolder != null) {
			footerHolder.hold(customview);
		}
	}

	public View getCustomHeaderView() {
		return customHeaderView;
	}

	/**
	 * Adds object at data index position and animates the new row in.
	 */
	public <T> void insert(List<T> list, T object, int position) {
		list.add(position, object);
		notifyItemInserted(toAdapterPosition(position));
	}

	/**
	 * Removes the item at data index position.
	 */
	public void remove(List<?> list, int position) {
		if (position >= 0 && position < list.size()) {
			list.remove(position);
			notifyItemRemoved(toAdapterPosition(position));
		}
	}

	public void clear(List<?> list) {
		int size = list.size();
		list.clear();
		notifyItemRangeRemoved(toAdapterPosition(0), size);
	}

	/**
	 * Swaps the items at data indexes from and to.
	 */
	public void swapPositions(List<?> list, int from, int to) {
		if (from < 0 || to < 0 || from >= list.size() || to >= list.size()) {
			return;
		}
		Collections.swap(list, from, to);
		notifyItemChanged(toAdapterPosition(from));
		notifyItemChanged(toAdapterPosition(to));
	}

	public void toggleSelection(int pos) {
		if (selectedItems.get(pos, false)) {
			selectedItems.delete(pos);
		} else {
			selectedItems.put(pos, true);
		}
		notifyItemChanged(pos);
	}

	public void setSelected(int pos) {
		selectedItems.put(pos, true);
		notifyItemChanged(pos);
	}

	public void clearSelection(int pos) {
		selectedItems.delete(pos);
		notifyItemChanged(pos);
	}

	private void updateFooterVisibility() {
		if (footerHolder != null) {
			footerHolder.itemView.setVisibility(getAdapterItemCount() == 0 ? View.GONE : View.VISIBLE);
		}
	}

	private int toAdapterPosition(int dataIndex) {
		return customHeaderView != null ? dataIndex + 1 : dataIndex;
	}

	/**
	 * Footer row: a frame that holds the current load-more view. The frame is hidden while there
	 * are no data rows.
	 */
	private class FooterHolder extends RefreshRecyclerviewViewHolder {

		private final FrameLayout container;

		FooterHolder(FrameLayout container) {
			super(container);
			this.container = container;
		}

		void hold(View view) {
			footerHolder = this;
			updateFooterVisibility();
			if (view == null) {
				container.removeAllViews();
				return;
			}
			if (view.getParent() != container) {
				ViewParent oldParent = view.getParent();
				if (oldParent instanceof ViewGroup) {
					((ViewGroup) oldParent).removeView(view);
				}
				container.removeAllViews();
				container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			isLoadMoreChanged = false;
		}
	}
}

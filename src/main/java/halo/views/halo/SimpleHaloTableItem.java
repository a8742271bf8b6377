/*
 * Builds one tappable row for a halo table. The builder collects resource ids and a select
 * listener. createView inflates the row layout, fills the title, subtitle, icon and badge only for
 * ids above zero, and forwards clicks to the listener. View references from the latest createView
 * are kept, so setShowBadge can change a row already on screen. hideArrow and setBadge only store
 * values that the next createView reads.
 */
package halo.views.halo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.normenex.www.R;

public class SimpleHaloTableItem implements HaloTableItem {
	private int itemId;
	private int titleResId;
	private int subTitleResId;
	private int iconResId;
	private int backgroundResId;
	private int badgeResId;
	/**
	 * Both flags start true; showArrow can only be turned off, through hideArrow.
	 */
	private boolean showArrow = true;
	private boolean showBadge = true;
	/**
	 * Set by each createView call and replaced by the next one; null before the first call.
	 */
	private TextView subTitleView;
	private TextView countView;
	private TextView titleView;
	private ImageView arrowView;
	private ImageView badgeView;
	private ImageView iconView;
	protected OnHaloTableItemSelectListener listener;

	private String titleText;

	/**
	 * Every id left unset stays 0, which createView treats as absent; this builder is the only way
	 * to construct the row because the constructor is private.
	 */
	public static class SimpleHaloTableItemBuilder {
		private int itemId;
		private int titleResId;
		private int subTitleResId;
		private int backgroundResId;
		private int iconResId;
		private OnHaloTableItemSelectListener listener;

		public SimpleHaloTableItemBuilder() {
		}

		public SimpleHaloTableItemBuilder id(int itemId) {
			this.itemId = itemId;
			return this;
		}

		public SimpleHaloTableItemBuilder titleResId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}

		public SimpleHaloTableItemBuilder bgResId(int backgroundResId) {
			this.backgroundResId = backgroundResId;
			return this;
		}

		public SimpleHaloTableItemBuilder iconResId(int iconResId) {
			this.iconResId = iconResId;
			return this;
		}

		public SimpleHaloTableItemBuilder subTitleResId(int subTitleResId) {
			this.subTitleResId = subTitleResId;
			return this;
		}

		public SimpleHaloTableItemBuilder listener(OnHaloTableItemSelectListener listener) {
			this.listener = listener;
			return this;
		}

		public SimpleHaloTableItem build() {
			// The constructor takes the background id before the icon id, unlike the order of the
			// builder's setters.
			return new SimpleHaloTableItem(itemId, titleResId, backgroundResId, iconResId, subTitleResId, listener);
		}
	}

	/**
	 * Only records the id; the image is applied in the next createView, and only when the id is
	 * above zero and showBadge is true.
	 */
	public SimpleHaloTableItem setBadge(int badgeResId) {
		this.badgeResId = badgeResId;
		return this;
	}

	private SimpleHaloTableItem(int itemId, int titleResId, int backgroundResId, int iconResId, int subTitleResId,
			OnHaloTableItemSelectListener listener) {
		this.itemId = itemId;
		this.titleResId = titleResId;
		this.iconResId = iconResId;
		this.subTitleResId = subTitleResId;
		this.listener = listener;
		this.backgroundResId = backgroundResId;
	}

	public SimpleHaloTableItem hideArrow() {
		showArrow = false;
		return this;
	}

	public SimpleHaloTableItem setShowBadge(boolean show) {
		showBadge = show;
		// Before any createView there is no badge view, so only the flag changes and createView
		// applies it later.
		if (badgeView != null) {
			badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	@Override
	public int id(int position) {
		return itemId;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup root, int index) {
		View view = inflater.inflate(R.layout.halo_item_table_simple, root, false);
		iconView = (ImageView) view.findViewById(R.id.icon);
		titleView = (TextView) view.findViewById(R.id.title);
		subTitleView = (TextView) view.findViewById(R.id.sub_title);
		countView = (TextView) view.findViewById(R.id.count);
		arrowView = (ImageView) view.findViewById(R.id.arrow);
		badgeView = (ImageView) view.findViewById(R.id.badge);

		if (titleResId > 0)
			titleView.setText(titleResId);
		// A non-empty titleText is set after the resource title, so it wins when both are present.
		if (!TextUtils.isEmpty(this.titleText))
			titleView.setText(titleText);
		if (subTitleResId > 0) {
			subTitleView.setText(subTitleResId);
			subTitleView.setVisibility(View.VISIBLE);
		}
		// With showBadge false the badge view keeps the visibility it has in the layout, even when
		// an id is set.
		if (badgeResId > 0 && showBadge) {
			badgeView.setImageResource(badgeResId);
			badgeView.setVisibility(showBadge ? View.VISIBLE : View.GONE);
		}
		if (iconResId > 0) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(iconResId);
		}
		if (showArrow) {
			arrowView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.GONE);
		}
		// The second argument is getItemField(), which this type returns as null, so listeners get
		// only the id as useful data.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTableItemSelected(itemId, getItemField());
				}
			}
		});
		return view;
	}

	public static interface OnHaloTableItemSelectListener {
		void onTableItemSelected(int itemId, Object rowField);
	}

	@Override
	public View createHeader(LayoutInflater inflater, ViewGroup root) {
		return null;
	}

	@Override
	public int getCount() {
		// One entry, matching the single row view that createView returns.
		return 1;
	}

	@Override
	public Object getItemField() {
		return null;
	}

	@Override
	public int getBackground() {
		return backgroundResId;
	}
}

/*
 * Builds a halo table row with a switch. The builder or the public constructor stores the ids and
 * a checked-change listener. createView inflates the switch layout, fills the title, subtitle and
 * icon for ids above zero, and applies the stored checked state. A tap anywhere on the row toggles
 * the switch, and the switch reports each change to the listener with the item id.
 */
package halo.views.halo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.normenex.www.R;

import halo.views.backportswitch.BackPortSwitch;

public class SwitchHaloTableItem implements HaloTableItem {
	private int itemId;
	private int titleResId;
	private int subTitleResId;
	private int iconResId;
	private int backgroundResId;
	private OnHaloTableItemCheckedChangeListener listener;
	/**
	 * Replaced on every createView; the row click handler toggles whichever switch belongs to its
	 * own view.
	 */
	private BackPortSwitch switchView;

	private String titleText = null;
	/**
	 * Read only in createView, so setChecked changes the next view built, not a switch already
	 * shown.
	 */
	private boolean checked = false;
	private TextView subTitleView;

	private ImageView iconView;

	private TextView titleView;
	public static class SwitchHaloTableItemBuilder {
		private int itemId;
		private int titleResId;
		private int subTitleResId;
		private int backgroundResId;
		private int iconResId;
		private OnHaloTableItemCheckedChangeListener listener;

		public SwitchHaloTableItemBuilder() {
		}

		public SwitchHaloTableItemBuilder id(int itemId) {
			this.itemId = itemId;
			return this;
		}

		public SwitchHaloTableItemBuilder titleResId(int titleResId) {
			this.titleResId = titleResId;
			return this;
		}
		
		public SwitchHaloTableItemBuilder bgResId(int bgResId){
			this.backgroundResId=bgResId;
			return this;
		}

		public SwitchHaloTableItemBuilder iconResId(int iconResId) {
			this.iconResId = iconResId;
			return this;
		}

		public SwitchHaloTableItemBuilder subTitleResId(int subTitleResId) {
			this.subTitleResId = subTitleResId;
			return this;
		}

		public SwitchHaloTableItemBuilder listener(OnHaloTableItemCheckedChangeListener listener) {
			this.listener = listener;
			return this;
		}

		public SwitchHaloTableItem build() {
			// Argument order puts the background id before the icon id; keep it in step with the
			// constructor.
			return new SwitchHaloTableItem(itemId, titleResId, backgroundResId, iconResId, subTitleResId, listener);
		}
	}

	public SwitchHaloTableItem(int itemId, int titleResId, int backgroundResId, int iconResId, int subTitleResId,
			OnHaloTableItemCheckedChangeListener listener) {
		this.itemId = itemId;
		this.titleResId = titleResId;
		this.backgroundResId = backgroundResId;
		this.iconResId = iconResId;
		this.subTitleResId = subTitleResId;
		this.listener = listener;
	}

	@Override
	public int id(int position) {
		return itemId;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup root, int index) {
		View view = inflater.inflate(R.layout.halo_item_table_switch, root, false);
		iconView = (ImageView) view.findViewById(R.id.icon);
		titleView = (TextView) view.findViewById(R.id.title);
		subTitleView = (TextView) view.findViewById(R.id.sub_title);
		switchView = (BackPortSwitch) view.findViewById(R.id.switcher);
		if (titleResId > 0)
			titleView.setText(titleResId);
		// A non-empty titleText overrides the resource title because it is applied second.
		if (!TextUtils.isEmpty(titleText))
			titleView.setText(titleText);
		if (subTitleResId > 0) {
			subTitleView.setText(subTitleResId);
			subTitleView.setVisibility(View.VISIBLE);
		}
		if (iconResId > 0) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setImageResource(iconResId);
		}
		// The initial state is applied before the change listener is registered, so building the
		// view cannot report a change for it.
		switchView.setChecked(checked);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling the switch goes through its checked-change listener, so a row tap and a
				// direct tap on the switch reach the listener the same way.
				switchView.toggle();
			}
		});
		switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// A null listener makes changes visible on screen but reported to nobody.
				if (listener != null) {
					listener.onTableItemCheckedChange(itemId, isChecked);
				}
			}
		});
		return view;
	}

	public static interface OnHaloTableItemCheckedChangeListener {
		void onTableItemCheckedChange(int itemId, boolean isChecked);
	}

	@Override
	public View createHeader(LayoutInflater inflater, ViewGroup root) {
		return null;
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItemField() {
		return null;
	}

	public void setChecked(boolean checked) {
		// Only the stored flag changes; no view is touched and no listener is called.
		this.checked = checked;
	}

	@Override
	public int getBackground() {
		return backgroundResId;
	}
}

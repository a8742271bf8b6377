package cn.com.calvelor.www.view.wheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: shows three rows, the middle one being the selection. One blank row pads the
 * list above and one below, so wheel row 1 holds item 0. getSeletedIndex and
 * OnWheelViewListener.onSelected give the wheel row (item position + 1).
 * After a fling or drag stops, the wheel snaps to the nearest row and reports it.
 */
public class MWheelView extends ScrollView {

	/**
	 * Blank rows before the first and after the last item.
	 */
	private static final int OFFSET = 1;
	private static final int DISPLAY_ITEM_COUNT = OFFSET * 2 + 1;
	private static final int CHECK_DELAY = 50;

	private static final int COLOR_SELECTED = Color.parseColor("#0288CE");
	private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

	private LinearLayout views;
	/**
	 * Items with the padding rows.
	 */
	private final List<String> items = new ArrayList<String>();
	/**
	 * Wheel row of the selection, padding rows counted.
	 */
	private int selectedIndex = OFFSET;
	private int itemHeight = 0;
	private int lastScrollY;

	private OnWheelViewListener onWheelViewListener;

	/**
	 * Runs every CHECK_DELAY ms after the finger goes up until the scroll stops, then snaps.
	 */
	private final Runnable scrollerTask = new Runnable() {
		@Override
		public void run() {
			int newY = getScrollY();
			if (lastScrollY != newY) {
				lastScrollY = newY;
				postDelayed(scrollerTask, CHECK_DELAY);
				return;
			}
			if (itemHeight == 0) {
				return;
			}
			final int remainder = lastScrollY % itemHeight;
			final int divided = lastScrollY / itemHeight;
			if (remainder == 0) {
				selectRow(divided + OFFSET);
			} else if (remainder > itemHeight / 2) {
				smoothScrollTo(0, lastScrollY - remainder + itemHeight);
				selectRow(divided + OFFSET + 1);
			} else {
				smoothScrollTo(0, lastScrollY - remainder);
				selectRow(divided + OFFSET);
			}
		}
	};

	public MWheelView(Context context) {
		super(context);
		init(context);
	}

	public MWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MWheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/**
	 * Replaces the items and selects the first one.
	 */
	public void setItems(List<String> list) {
		items.clear();
		items.addAll(list);
		for (int i = 0; i < OFFSET; i++) {
			items.add(0, "");
			items.add("");
		}
		views.removeAllViews();
		itemHeight = 0;
		for (String item : items) {
			views.addView(createRow(item));
		}
		selectedIndex = OFFSET;
		updateRows();
		scrollTo(0, 0);
	}

	private TextView createRow(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		tv.setPadding(padding, padding, padding, padding);
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (itemHeight == 0 && views.getChildCount() > 0) {
			views.getChildAt(0).measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = views.getChildAt(0).getMeasuredHeight();
		}
		if (itemHeight > 0) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_ITEM_COUNT, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (itemHeight > 0) {
			scrollTo(0, (selectedIndex - OFFSET) * itemHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			lastScrollY = getScrollY();
			postDelayed(scrollerTask, CHECK_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	private void selectRow(int row) {
		if (row < OFFSET) {
			row = OFFSET;
		}
		if (row > items.size() - OFFSET - 1) {
			row = items.size() - OFFSET - 1;
		}
		selectedIndex = row;
		updateRows();
		if (onWheelViewListener != null && row >= OFFSET) {
			onWheelViewListener.onSelected(row, items.get(row));
		}
	}

	private void updateRows() {
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	/**
	 * Selects the item at position and scrolls it to the middle row.
	 */
	public void setSeletion(int position) {
		selectedIndex = position + OFFSET;
		updateRows();
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, (selectedIndex - OFFSET) * itemHeight);
			}
		});
	}

	/**
	 * The selected item's text.
	 */
	public String getSeletedItem() {
		return items.get(selectedIndex);
	}

	/**
	 * Wheel row of the selection: item position + 1.
	 */
	public int getSeletedIndex() {
		return selectedIndex;
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	public interface OnWheelViewListener {
		/**
		 * @param selectedIndex wheel row of the item: its position in the list given to setItems + 1
		 */
		void onSelected(int selectedIndex, String item);
	}
}

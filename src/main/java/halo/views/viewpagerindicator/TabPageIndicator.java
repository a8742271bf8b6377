/*
 * Scrolling row of equal-width text tabs rebuilt from the bound pager's adapter. The indicator
 * registers itself as the pager's page-change listener: onPageSelected marks the tab selected,
 * recolours the row and scrolls the tab towards the centre, then forwards to the outer listener.
 * Tab clicks go the other way, setting the pager's current item. selectedIndex and the two colour
 * resource ids are the state updateTabColors reads.
 */
package halo.views.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page, titled by the adapter's getPageTitle. Tapping a
 * tab selects its page. The selected tab's text uses the select color, the others the default
 * color. Page changes are passed on to the listener set by setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	/**
	 * Colour resource ids; 0 means unset, and updateTabColors then leaves that tab's text colour
	 * as it is.
	 */
	private int defaultTabColorId;
	private int selectTabColorId;

	private final OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// The tag holds the tab's page index, set when the tab is built.
			int index = (Integer) view.getTag();
			if (viewPager != null) {
				viewPager.setCurrentItem(index);
			}
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Color resource of the unselected tabs' text.
	 */
	public void setDefaultTabColorId(int colorId) {
		defaultTabColorId = colorId;
		updateTabColors();
	}

	/**
	 * Color resource of the selected tab's text.
	 */
	public void setSelectTabColorId(int colorId) {
		selectTabColorId = colorId;
		updateTabColors();
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager == pager) {
			return;
		}
		if (viewPager != null) {
			// The old pager stops calling this indicator before the new one is bound.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Rebuilds the tabs from the pager's adapter, which must be set before setViewPager.
	 */
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setTag(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(tabClickListener);
			// Width 0 with weight 1 shares the row equally among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// The rebuilt tabs start unselected, so the selection is restored from the pager.
		setCurrentItem(viewPager.getCurrentItem());
		requestLayout();
	}

	private void setCurrentItem(int index) {
		selectedIndex = index;
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			tabLayout.getChildAt(i).setSelected(i == index);
		}
		updateTabColors();
		if (index >= 0 && index < count) {
			final View tab = tabLayout.getChildAt(index);
			// Posted so the scroll uses positions from the coming layout; a 150 px tab at left 450
			// in a 600 px view scrolls to 450 - 225 = 225.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	private void updateTabColors() {
		int count = tabLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			int colorId = i == selectedIndex ? selectTabColorId : defaultTabColorId;
			if (colorId != 0) {
				((TextView) tabLayout.getChildAt(i)).setTextColor(getResources().getColor(colorId));
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tabs update before the outer listener hears of the change.
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}

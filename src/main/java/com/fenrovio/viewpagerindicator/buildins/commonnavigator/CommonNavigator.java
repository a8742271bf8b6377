/*
 * Puts the title row and the indicator view in one FrameLayout inside a HorizontalScrollView, so
 * both share coordinates and scroll together. setAdapter creates the titles and the indicator.
 * Each layout pass measures title and text bounds and hands them to the indicator. Page callbacks
 * then update the titles' selection and swipe progress, move the indicator, and scroll the
 * selected title towards the centre. selectedIndex carries the selection from one onPageSelected
 * call to the next.
 */
package com.fenrovio.viewpagerindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of tab titles from a CommonNavigatorAdapter, with the adapter's indicator drawn over them.
 * It scrolls sideways when the titles are wider than itself and keeps the selected title in view.
 * A MagicIndicator passes it the pager's page changes.
 */
public class CommonNavigator extends FrameLayout {

	private final HorizontalScrollView scrollView;
	private final FrameLayout content;
	/**
	 * Title views in adapter order; a child's index equals its page index, which onLayout and
	 * onPageSelected rely on.
	 */
	private final LinearLayout titleContainer;
	/**
	 * Kept so the next setAdapter can remove it; null when the adapter's indicator is not a View.
	 */
	private View indicatorView;

	private CommonNavigatorAdapter adapter;
	private final List<IPagerTitleView> titles = new ArrayList<IPagerTitleView>();
	private IPagerIndicator indicator;
	/**
	 * -1 means nothing is selected yet, so the first onPageSelected has no title to deselect.
	 */
	private int selectedIndex = -1;

	public CommonNavigator(Context context) {
		super(context);
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setFillViewport(true);
		content = new FrameLayout(context);
		titleContainer = new LinearLayout(context);
		titleContainer.setOrientation(LinearLayout.HORIZONTAL);
		content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the titles and the indicator at once; the first title starts selected.
	 */
	public void setAdapter(CommonNavigatorAdapter adapter) {
		this.adapter = adapter;
		// Previous titles, indicator and selection are all dropped first, so a null adapter leaves
		// the navigator empty.
		titleContainer.removeAllViews();
		titles.clear();
		if (indicatorView != null) {
			content.removeView(indicatorView);
			indicatorView = null;
		}
		indicator = null;
		selectedIndex = -1;
		if (adapter == null) {
			return;
		}
		Context context = getContext();
		for (int i = 0; i < adapter.getCount(); i++) {
			IPagerTitleView title = adapter.getTitleView(context, i);
			titles.add(title);
			titleContainer.addView((View) title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// Every title starts deselected, so only the one chosen below shows as selected.
			title.onDeselected(i, adapter.getCount());
		}
		indicator = adapter.getIndicator(context);
		// An indicator that is not a View still receives callbacks but is not added to the layout.
		if (indicator instanceof View) {
			indicatorView = (View) indicator;
			content.addView(indicatorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (!titles.isEmpty()) {
			onPageSelected(0);
		}
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (indicator == null) {
			return;
		}
		// Rebuilt after every layout, in content coordinates, which scrolling does not change.
		List<Rect> titleBounds = new ArrayList<Rect>();
		List<Rect> contentBounds = new ArrayList<Rect>();
		for (int i = 0; i < titleContainer.getChildCount(); i++) {
			View v = titleContainer.getChildAt(i);
			Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			Rect text;
			if (v instanceof SimplePagerTitleView) {
				text = ((SimplePagerTitleView) v).getContentBounds();
			} else if (v instanceof BadgePagerTitleView) {
				text = ((BadgePagerTitleView) v).getContentBounds();
			} else {
				text = new Rect(0, 0, v.getWidth(), v.getHeight());
			}
			// The text bounds are relative to the title itself; for a title at left 120 with text
			// from 10 to 70, they become 130 to 190.
			text.offset(v.getLeft(), v.getTop());
			titleBounds.add(bounds);
			contentBounds.add(text);
		}
		indicator.onPositionDataProvide(titleBounds, contentBounds);
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		int count = titles.size();
		// The page being left gets onLeave and the next one onEnter with the same offset: at
		// offset 0.3 on page 2, title 2 is 30 percent left and title 3 is 30 percent entered.
		// Out-of-range positions skip the titles but still reach the indicator.
		if (position >= 0 && position < count) {
			titles.get(position).onLeave(position, count, positionOffset, true);
			if (position + 1 < count) {
				titles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
			}
		}
		if (indicator != null) {
			indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	public void onPageSelected(int position) {
		int count = titles.size();
		if (position < 0 || position >= count) {
			return;
		}
		// Only a valid, different previous title is deselected, so reselecting the same page keeps
		// it selected.
		if (selectedIndex >= 0 && selectedIndex < count && selectedIndex != position) {
			titles.get(selectedIndex).onDeselected(selectedIndex, count);
		}
		selectedIndex = position;
		titles.get(position).onSelected(position, count);
		if (indicator != null) {
			indicator.onPageSelected(position);
		}
		final View selected = titleContainer.getChildAt(position);
		if (selected != null) {
			// Posted so the scroll runs after layout has placed the title. A 200 px title at left
			// 600 in a 1000 px view gives 600 - 400 = 200; negative targets become 0.
			scrollView.post(new Runnable() {
				@Override
				public void run() {
					int target = selected.getLeft() - (scrollView.getWidth() - selected.getWidth()) / 2;
					scrollView.smoothScrollTo(Math.max(0, target), 0);
				}
			});
		}
	}

	public void onPageScrollStateChanged(int state) {
	}
}

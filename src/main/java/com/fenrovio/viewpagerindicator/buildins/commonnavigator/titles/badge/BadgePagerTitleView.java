/*
 * A FrameLayout holding one inner title at index 0 and an optional badge drawn over it. Title
 * callbacks are forwarded to the inner title, which shows the selection and swipe state. After
 * each layout the badge is moved next to the inner title's text by the two rules. getContentBounds
 * lets the navigator aim its indicator at that inner text rather than the whole frame.
 */
package com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Wraps a title and lays a badge view over it, placed by the x and y rules relative to the title's
 * text. With auto cancel, the badge goes away once the tab is selected.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

	private SimplePagerTitleView innerPagerTitleView;

	private View badgeView;

	private BadgeRule xBadgeRule;

	private BadgeRule yBadgeRule;

	private boolean autoCancelBadge;

	public BadgePagerTitleView(Context context) {
		super(context);
	}

	public void setInnerPagerTitleView(SimplePagerTitleView innerPagerTitleView) {
		if (this.innerPagerTitleView == innerPagerTitleView) {
			return;
		}
		if (this.innerPagerTitleView != null) {
			removeView(this.innerPagerTitleView);
		}
		this.innerPagerTitleView = innerPagerTitleView;
		if (innerPagerTitleView != null) {
			// Index 0 keeps the title beneath any badge already added.
			addView(innerPagerTitleView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setBadgeView(View badgeView) {
		if (this.badgeView == badgeView) {
			return;
		}
		if (this.badgeView != null) {
			removeView(this.badgeView);
		}
		this.badgeView = badgeView;
		if (badgeView != null) {
			// Added last, so it draws over the title; it sits where the FrameLayout places it
			// until onLayout moves it.
			addView(badgeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setXBadgeRule(BadgeRule xBadgeRule) {
		this.xBadgeRule = xBadgeRule;
		// A new rule takes effect only on the next layout, so a layout is requested.
		requestLayout();
	}

	public void setYBadgeRule(BadgeRule yBadgeRule) {
		this.yBadgeRule = yBadgeRule;
		requestLayout();
	}

	public void setAutoCancelBadge(boolean autoCancelBadge) {
		this.autoCancelBadge = autoCancelBadge;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (innerPagerTitleView == null || badgeView == null) {
			return;
		}
		Rect content = innerPagerTitleView.getContentBounds();
		// Offsetting by the inner title's position puts the text bounds in this frame's
		// coordinates, the same as the badge's.
		content.offset(innerPagerTitleView.getLeft(), innerPagerTitleView.getTop());
		// Starting from the badge's laid-out position means an axis with no matching rule keeps
		// the position the FrameLayout gave it.
		int x = badgeView.getLeft();
		int y = badgeView.getTop();
		if (xBadgeRule != null && xBadgeRule.getAnchor() == BadgeAnchor.CONTENT_RIGHT) {
			// With the text ending at 140 and an offset of -6, the badge's left lands at 134,
			// overlapping the text slightly.
			x = content.right + xBadgeRule.getOffset();
		}
		if (yBadgeRule != null && yBadgeRule.getAnchor() == BadgeAnchor.CONTENT_TOP) {
			y = content.top + yBadgeRule.getOffset();
		}
		// Offsetting moves the badge after layout without another measure pass; each shift is
		// target minus current position.
		badgeView.offsetLeftAndRight(x - badgeView.getLeft());
		badgeView.offsetTopAndBottom(y - badgeView.getTop());
	}

	@Override
	public void onSelected(int index, int totalCount) {
		if (innerPagerTitleView != null) {
			innerPagerTitleView.onSelected(index, totalCount);
		}
		if (autoCancelBadge && badgeView != null) {
			// The badge is removed for good; it shows again only after another setBadgeView.
			setBadgeView(null);
		}
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		if (innerPagerTitleView != null) {
			innerPagerTitleView.onDeselected(index, totalCount);
		}
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
		if (innerPagerTitleView != null) {
			innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
		}
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
		if (innerPagerTitleView != null) {
			innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
		}
	}

	/**
	 * Text bounds of the inner title in this view's coordinates.
	 */
	public Rect getContentBounds() {
		if (innerPagerTitleView == null) {
			return new Rect(0, 0, getWidth(), getHeight());
		}
		Rect content = innerPagerTitleView.getContentBounds();
		content.offset(innerPagerTitleView.getLeft(), innerPagerTitleView.getTop());
		return content;
	}
}

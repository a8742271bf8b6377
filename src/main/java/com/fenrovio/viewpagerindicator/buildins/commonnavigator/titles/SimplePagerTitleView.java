/*
 * A centred single-line TextView that answers the title callbacks by switching between two stored
 * colours; swipe progress is ignored here and left to subclasses.
 */
package com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrovio.viewpagerindicator.buildins.UIUtil;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Tab title text in the normal colour, switching to the selected colour while its tab is selected.
 */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

	/**
	 * Both colours stay 0 until set; subclasses read them when blending.
	 */
	protected int mNormalColor;

	protected int mSelectedColor;

	public SimplePagerTitleView(Context context) {
		super(context, null);
		setGravity(Gravity.CENTER);
		int padding = UIUtil.dip2px(context, 10);
		setPadding(padding, 0, padding, 0);
		setSingleLine();
	}

	public void setNormalColor(int normalColor) {
		mNormalColor = normalColor;
		// Only the colour matching the current selected state is applied now; the other is stored
		// for the next state change.
		if (!isSelected()) {
			setTextColor(normalColor);
		}
	}

	public void setSelectedColor(int selectedColor) {
		mSelectedColor = selectedColor;
		if (isSelected()) {
			setTextColor(selectedColor);
		}
	}

	@Override
	public void onSelected(int index, int totalCount) {
		setSelected(true);
		setTextColor(mSelectedColor);
	}

	@Override
	public void onDeselected(int index, int totalCount) {
		setSelected(false);
		setTextColor(mNormalColor);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
	}

	/**
	 * Bounds of the text inside this view, in this view's coordinates.
	 */
	public Rect getContentBounds() {
		// Relies on the CENTER gravity placing the text in the middle: a 200 by 60 view with 80 by
		// 20 text gives left 60, top 20, right 140, bottom 40.
		int textWidth = (int) getPaint().measureText(getText().toString());
		int textHeight = (int) (getPaint().descent() - getPaint().ascent());
		int left = (getWidth() - textWidth) / 2;
		int top = (getHeight() - textHeight) / 2;
		return new Rect(left, top, left + textWidth, top + textHeight);
	}
}

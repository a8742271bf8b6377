package com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;

/**
 * Title whose colour blends between the normal and the selected colour as a swipe moves to or
 * from its page.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

	private final ArgbEvaluator evaluator = new ArgbEvaluator();

	public ColorTransitionPagerTitleView(Context context) {
		super(context);
	}

	@Override
	public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
		setTextColor((Integer) evaluator.evaluate(leavePercent, mSelectedColor, mNormalColor));
	}

	@Override
	public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
		setTextColor((Integer) evaluator.evaluate(enterPercent, mNormalColor, mSelectedColor));
	}
}

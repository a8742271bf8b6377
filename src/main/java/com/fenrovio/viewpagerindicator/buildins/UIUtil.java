/*
 * One static helper that converts dp to pixels using the screen density.
 */
package com.fenrovio.viewpagerindicator.buildins;

import android.content.Context;

public final class UIUtil {

	private UIUtil() {
	}

	/**
	 * dp to whole pixels, rounded.
	 */
	public static int dip2px(Context context, double dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values: 3 dp at density 2.75 gives 8.25 +
		// 0.5, so 8.
		return (int) (dpValue * density + 0.5);
	}
}

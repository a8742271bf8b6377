package cn.com.calvelor.www.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel picker of the ride date dialog; the same wheel as MWheelView, including its
 * OnWheelViewListener and index rules.
 */
public class WheelListView extends MWheelView {

	public WheelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

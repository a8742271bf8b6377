/*
 * Builds a horizontal stepper from a minus button, a number label and a plus button, separated by
 * 2-pixel dividers, and keeps an int count between a lower bound and an optional upper bound.
 * Clicks on either button change the count, switch each button on or off at the bounds, refresh
 * the label and then notify the registered listener. Callers can also set the count, the upper
 * bound and the buttons' enabled state directly, and none of those setters calls the listener.
 */
package cn.com.calvelor.www.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;

public class NumberSelectView extends LinearLayout implements View.OnClickListener {
	private OnNumberChangeListener listener;
	/**
	 * Current count; it starts at 0 to match the label's initial text of "0".
	 */
	private int number = 0;
	private int minNum = 0;
	/**
	 * Upper bound for plus clicks; 0 means no bound here, leaving only the hard cap of 999 in
	 * onClick.
	 */
	private int maxNum = 0;
	private TextView minusView;
	private TextView plusView;
	private TextView numberView;
	private Resources resources;

	public NumberSelectView(Context context) {
		super(context);
		initView(context);
	}

	public NumberSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NumberSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		resources = this.getResources();
		setBackgroundResource(R.drawable.bg_number_select_view);
		// All three parts have width 0 and share the row by weight, 1 for each button and 1.2 for
		// the label, so the label gets a slightly wider share.
		LayoutParams minusViewParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		minusView = new TextView(context);
		minusView.setText("-");
		minusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		minusView.setGravity(Gravity.CENTER);
		// Minus starts disabled because the count starts at the lower bound of 0.
		minusView.setEnabled(false);
		minusView.setTextColor(resources
				.getColorStateList(R.color.text_color_black_to_gray));
		minusView.setBackgroundResource(R.drawable.bg_select_number_left);
		addView(minusView, minusViewParams);

		LayoutParams dividerParams1 = new LayoutParams(2,
				LayoutParams.MATCH_PARENT);
		ImageView divider1 = new ImageView(context);
		divider1.setBackgroundColor(resources.getColor(R.color.color4));
		addView(divider1, dividerParams1);

		LayoutParams numberViewParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.2f);
		numberView = new TextView(context);
		numberView.setText("0");
		numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		numberView.setGravity(Gravity.CENTER);
		numberView.setTextColor(resources.getColor(R.color.text1));
		numberView
				.setBackgroundResource(R.drawable.bg_select_number_left);
		addView(numberView, numberViewParams);

		LayoutParams dividerParams2 = new LayoutParams(2,
				LayoutParams.MATCH_PARENT);
		ImageView divider2 = new ImageView(context);
		divider2.setBackgroundColor(resources.getColor(R.color.color4));
		addView(divider2, dividerParams2);

		LayoutParams plusViewParams = new LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		plusView = new TextView(context);
		plusView.setText("+");
		plusView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		plusView.setGravity(Gravity.CENTER);
		plusView.setTextColor(resources
				.getColorStateList(R.color.text_color_black_to_gray));
		plusView.setBackgroundResource(R.drawable.bg_select_number_right);
		addView(plusView, plusViewParams);
		minusView.setOnClickListener(this);
		plusView.setOnClickListener(this);
	}

	/**
	 * Sets both buttons on or off, except that minus is not touched while the count equals minNum,
	 * so it stays disabled at the lower bound. Plus follows the argument whatever maxNum is.
	 */
	public void available(boolean available) {
		if (number != minNum) {
			minusView.setEnabled(available);
		}
		plusView.setEnabled(available);
	}

	/**
	 * Plus follows the argument only while there is room below maxNum, or when maxNum is 0; at or
	 * above maxNum it is forced off whatever is passed.
	 */
	public void addAvailable(boolean available) {
		if (maxNum == 0 || number < maxNum) {
			plusView.setEnabled(available);
		} else {
			plusView.setEnabled(false);
		}
	}

	public void subAvailable(boolean available) {
		minusView.setEnabled(available);
	}

	/**
	 * Any view other than minusView counts as plus, since only the two buttons register this
	 * listener. Example with minNum 0, maxNum 3 and count 2: a plus click gives 3, which reaches
	 * maxNum, so plus is disabled and minus enabled; a minus click then gives 2 and enables plus
	 * again.
	 */
	@Override
	public void onClick(View v) {
		if (v == minusView) {
			number--;
			// Clamps at minNum and disables minus so the count cannot go lower.
			if (number <= minNum) {
				number = minNum;
				minusView.setEnabled(false);
			}
			if (!plusView.isEnabled()) {
				plusView.setEnabled(true);
			}
		} else {
			number++;
			// A maxNum of 0 skips this check; otherwise reaching maxNum clamps the count and
			// disables plus.
			if (maxNum != 0 && number >= maxNum) {
				number = maxNum;
				plusView.setEnabled(false);
				Log.i("====", "=======____________-------");
			}
			// Applies even when maxNum is 0.
			if (number >= 999) {
				number = 999;
			}
			if (!minusView.isEnabled()) {
				minusView.setEnabled(true);
			}
		}
		numberView.setText("" + number);
		// The listener hears only click changes, and only after the label shows the new value.
		if (listener != null) {
			listener.onNumberChanged(number);
		}
	}

	public int getNumber() {
		return number;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	/*
	 * 设置数字
	 */
	public void setNumber(int number) {
		// Changes only the value and the label; the listener is not called and the buttons keep
		// their enabled state, so callers adjust those with the availability methods.
		this.number = number;
		numberView.setText("" + this.number);
	}

	public interface OnNumberChangeListener {
		void onNumberChanged(int newNumber);
	}

	public void setOnNumberChangeListener(OnNumberChangeListener listener) {
		this.listener = listener;
	}
}

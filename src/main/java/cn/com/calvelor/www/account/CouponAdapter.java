/*
 * Each row is the platform's two-line list item. The adapter first lets ArrayAdapter build or
 * reuse the row, then writes the code's balance and deadline over it. Availability decides both
 * how the row looks and whether the list treats it as clickable.
 */
package cn.com.calvelor.www.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.calvelor.www.models.account.PromoCode;

/**
 * 优惠码: the value of each code and its deadline; codes no longer usable are shown disabled.
 */
public class CouponAdapter extends ArrayAdapter<PromoCode> {

	public CouponAdapter(Activity activity) {
		// text1 is the field ArrayAdapter fills with each item's toString; getView overwrites it
		// at once, so that text never shows.
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		PromoCode code = getItem(position);
		TextView balanceView = (TextView) view.findViewById(android.R.id.text1);
		TextView deadlineView = (TextView) view.findViewById(android.R.id.text2);
		// Two decimals in the default locale, e.g. a balance of 12.5 shows as "12.50".
		balanceView.setText(String.format("%.2f", code.getBalance()));
		deadlineView.setText(code.getDeadline());
		balanceView.setEnabled(code.isAvailable());
		deadlineView.setEnabled(code.isAvailable());
		return view;
	}

	/**
	 * The list asks this for each position, so rows whose code is unavailable can't be selected or
	 * clicked.
	 */
	@Override public boolean isEnabled(int position) {
		return getItem(position).isAvailable();
	}
}

/*
 * Lists balance entries in the platform's two-line item. The subject goes on the first line, and
 * the date and amount are joined on the second.
 */
package cn.com.calvelor.www.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.calvelor.www.models.account.Donation;

/**
 * 余额明细: what each entry was for, its date and amount.
 */
public class DonationAdapter extends ArrayAdapter<Donation> {

	/**
	 * ArrayAdapter first puts each item's toString in text1; getView replaces it.
	 */
	public DonationAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Without a creation date the second line holds only the amount, e.g. "20.00"; with one it
		// reads the date, two spaces, then the amount.
		Donation donation = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(donation.getSubject());
		((TextView) view.findViewById(android.R.id.text2)).setText(
				(donation.getCreateAt() == null ? "" : donation.getCreateAt() + "  ")
						+ String.format("%.2f", donation.getAmount()));
		return view;
	}
}

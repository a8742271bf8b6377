package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.calvelor.www.models.account.Bill;

/**
 * Rows of the mileage account: what the entry was for, and its date and signed amount in the
 * entry's colour (revenue or expense).
 */
public class BillAdapter extends ArrayAdapter<Bill> {

	public BillAdapter(Activity activity) {
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Bill bill = getItem(position);
		TextView subjectView = (TextView) view.findViewById(android.R.id.text1);
		TextView detailView = (TextView) view.findViewById(android.R.id.text2);
		subjectView.setText(bill.getVerbose() == null ? bill.getSubject() : bill.getSubject() + " " + bill.getVerbose());
		detailView.setText(bill.getDateString() + "  " + bill.getAmountString());
		detailView.setTextColor(bill.getColor());
		return view;
	}
}

/*
 * Lists missions in the platform's two-line item. The title goes first, then one line with the
 * progress and the reward. A mission whose reward was already taken is greyed out but stays
 * clickable, since isEnabled is not overridden.
 */
package cn.com.calvelor.www.account;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.com.calvelor.www.models.account.Mission;

/**
 * 任务: each mission's title, its progress (current / full score) and its reward.
 */
public class MissionsAdapter extends ArrayAdapter<Mission> {

	public MissionsAdapter(Activity activity) {
		// ArrayAdapter fills text1 with toString first; getView writes the title over it.
		super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
	}

	@Override public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Mission mission = getItem(position);
		TextView titleView = (TextView) view.findViewById(android.R.id.text1);
		TextView progressView = (TextView) view.findViewById(android.R.id.text2);
		titleView.setText(mission.getTitle());
		// For example, current 3, full 5 and amount 10 give "3/5  +10".
		progressView.setText(mission.getCurrentScore() + "/" + mission.getFullScore() + "  +" + mission.getAmount());
		// A mission whose reward was taken is shown disabled.
		titleView.setEnabled(!mission.isRewarded());
		progressView.setEnabled(!mission.isRewarded());
		return view;
	}
}

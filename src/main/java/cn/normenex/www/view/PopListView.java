package cn.normenex.www.view;

import android.view.View;

/**
 * Pop-up list of choices. Holds the callback through which a picked entry is reported.
 */
public class PopListView {

	/**
	 * @param position position of the picked entry
	 * @param commit   the picked entry
	 * @param view     the view the list was opened for
	 */
	public interface OnItemClickEvent {
		void onItemClick(int position, Object commit, View view);
	}
}

package cn.com.calvelor.www.view.refresh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base row holder of the RefreshViewAdapter lists.
 */
public class RefreshRecyclerviewViewHolder extends RecyclerView.ViewHolder {

	public RefreshRecyclerviewViewHolder(View itemView) {
		super(itemView);
	}
}

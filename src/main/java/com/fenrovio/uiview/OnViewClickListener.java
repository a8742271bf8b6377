package com.fenrovio.uiview;

import android.view.View;

/**
 * Click listener whose subclasses handle clicks in onViewClick. A listener may be set on several
 * views and tell them apart by view id.
 */
public abstract class OnViewClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		onViewClick(v);
	}

	public abstract void onViewClick(View v);
}

package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

public class ButtonFloatSmall extends ButtonFloat {

	public ButtonFloatSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		// o and n must be set before setDefaultProperties, which sizes the view from o. With o at
		// 20 dp, the minimum width and height are 40 dp.
		o = 20;
		n = 20;
        setDefaultProperties();

        // p gets an n-by-n dp box (20 dp) centered in the parent. Here -1 is RelativeLayout.TRUE.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(n, getResources()), Utils.dpToPx(n, getResources()));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        p.setLayoutParams(layoutParams);
	}

    @Override
	protected void setDefaultProperties() {
		e = Utils.dpToPx(2, getResources());
		f = 10;
		setMinimumHeight(Utils.dpToPx(o * 2, getResources()));
		setMinimumWidth(Utils.dpToPx(o * 2, getResources()));

        setBackgroundResource(R.drawable.background_button_float);
	}

}

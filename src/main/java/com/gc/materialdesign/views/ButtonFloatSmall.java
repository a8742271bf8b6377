package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

public class ButtonFloatSmall extends ButtonFloat {

	public ButtonFloatSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		// sizeRadius and sizeIcon must be set before setDefaultProperties, which sizes the view from
		// sizeRadius. With sizeRadius at 20 dp, the minimum width and height are 40 dp.
		sizeRadius = 20;
		sizeIcon = 20;
        setDefaultProperties();

        // icon gets a sizeIcon-by-sizeIcon dp box (20 dp) centered in the parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Utils.dpToPx(sizeIcon, getResources()), Utils.dpToPx(sizeIcon, getResources()));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        icon.setLayoutParams(layoutParams);
	}

    @Override
	protected void setDefaultProperties() {
		rippleSpeed = Utils.dpToPx(2, getResources());
		rippleSize = 10;
		setMinimumHeight(Utils.dpToPx(sizeRadius * 2, getResources()));
		setMinimumWidth(Utils.dpToPx(sizeRadius * 2, getResources()));

        setBackgroundResource(R.drawable.background_button_float);
	}

}

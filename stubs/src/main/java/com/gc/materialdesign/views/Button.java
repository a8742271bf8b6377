// Stand-in for navasmdc MaterialDesign views.Button: a RelativeLayout holding a centred TextView (android:text from the layout).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Unlike the library's Button, which draws a ripple on touch, this one draws none and only shows
 * the layout's android:text.
 */
public abstract class Button extends RelativeLayout {

    static final String ANDROIDXML = "http://schemas.android.com/apk/res/android";

    protected TextView textButton;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        textButton = new TextView(context);
        textButton.setGravity(Gravity.CENTER);
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(ANDROIDXML, "text", -1);
            textButton.setText(textRes != -1 ? context.getText(textRes) : attrs.getAttributeValue(ANDROIDXML, "text"));
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, TRUE);
        addView(textButton, params);
    }

    public void setText(String text) {
        textButton.setText(text);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textButton.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}

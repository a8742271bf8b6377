package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gc.materialdesign.utils.Utils;

public class ButtonIcon extends ButtonFloat {

    public ButtonIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            setBackground(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        } catch (NoSuchMethodError e) {
            // setBackground is missing on older API levels
            setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        }

        rippleSpeed = Utils.dpToPx(2, getResources());
        rippleSize = Utils.dpToPx(5, getResources());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean value = super.onTouchEvent(event);
        // Ripple always starts from the center of the icon
        if (x != -1) {
            x = getWidth() / 2;
            y = getHeight() / 2;
        }
        return value;

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // While x is not -1, invalidate forces a redraw every frame. Once radius reaches half the
        // width minus rippleSpeed (46 px for a 48 px wide view with rippleSpeed at 2 px), x, y and
        // radius reset. onClickListener is then called only if it is non-null and clickAfterRipple
        // is true.
        if (x != -1) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(makePressColor());
            canvas.drawCircle(x, y, radius, paint);
            if (radius > getHeight() / rippleSize)
                radius += rippleSpeed;
            if (radius >= getWidth() / 2 - rippleSpeed) {
                x = -1;
                y = -1;
                radius = getHeight() / rippleSize;
                if (onClickListener != null && clickAfterRipple)
                    onClickListener.onClick(this);
            }
            invalidate();
        }
    }

    @Override
    protected int makePressColor() {
        return backgroundColor;
    }
}

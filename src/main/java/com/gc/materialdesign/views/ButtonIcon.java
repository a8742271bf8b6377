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

        e = Utils.dpToPx(2, getResources());
        f = Utils.dpToPx(5, getResources());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean value = super.onTouchEvent(event);
        // Ripple always starts from the center of the icon
        if (k != -1) {
            k = getWidth() / 2;
            l = getHeight() / 2;
        }
        return value;

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // While k is not -1, invalidate forces a redraw every frame. Once m reaches half the width
        // minus e (46 px for a 48 px wide view with e at 2 px), k, l and m reset. h is then called
        // only if it is non-null and i is true.
        if (k != -1) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(makePressColor());
            canvas.drawCircle(k, l, m, paint);
            if (m > getHeight() / f)
                m += e;
            if (m >= getWidth() / 2 - e) {
                k = -1;
                l = -1;
                m = getHeight() / f;
                if (h != null && i)
                    h.onClick(this);
            }
            invalidate();
        }
    }

    @Override
    protected int makePressColor() {
        return j;
    }
}

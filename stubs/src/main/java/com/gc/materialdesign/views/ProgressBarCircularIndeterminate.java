// Stand-in for navasmdc MaterialDesign views.ProgressBarCircularIndeterminate: a spinning arc.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressBarCircularIndeterminate extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle;

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1E88E5"));
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            int colorRes = attrs.getAttributeResourceValue(Button.ANDROIDXML, "background", -1);
            if (colorRes != -1) {
                try {
                    paint.setColor(getResources().getColor(colorRes));
                } catch (RuntimeException ignored) {
                    // a drawable rather than a colour: keep the default
                }
            } else {
                String color = attrs.getAttributeValue(Button.ANDROIDXML, "background");
                if (color != null && color.startsWith("#")) paint.setColor(Color.parseColor(color));
            }
        }
        setBackgroundColor(Color.TRANSPARENT);
        setMinimumWidth((int) (32 * getResources().getDisplayMetrics().density));
        setMinimumHeight((int) (32 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // A fixed 270-degree arc that turns 8 degrees a frame, while the library's view grows and
        // shrinks its arc as it spins.
        canvas.drawArc(oval, startAngle, 270, false, paint);
        startAngle = (startAngle + 8) % 360;
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}

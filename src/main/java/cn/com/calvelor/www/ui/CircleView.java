/*
 * Draws three concentric rings around the point (width/2, width/2), which uses the width for both
 * coordinates. From the inside out they are: a thin 2 px ring at 83 dp, a thick 5 dp ring laid
 * just outside it, and a thin ring along its outer edge.
 */
package cn.com.calvelor.www.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Context context;
    private Paint paint;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // 圆心的X坐标
        int centreX = getWidth() / 2;
        // 内圈半径
        int rectWidth = dip2px(context, 83);
        // 画笔的宽度 This is the width of the Line
        int strokeWidth = dip2px(context, 5);
        // 圆1 画笔颜色
        paint.setARGB(155, 167, 190, 206);
        // 画笔宽度
        paint.setStrokeWidth(2);
        // 画一个圆
        canvas.drawCircle(centreX, centreX, rectWidth, paint);
        // 圆2 画笔颜色
        paint.setARGB(255, 212, 225, 233);
        // 画笔宽度
        paint.setStrokeWidth(strokeWidth);
        // 画一个圆
        canvas.drawCircle(centreX, centreX,
                rectWidth + 1 + strokeWidth / 2, paint);
        // 圆3 画笔颜色
        paint.setARGB(155, 167, 190, 206);
        // 画笔宽度
        paint.setStrokeWidth(2);
        // 画一个圆
        canvas.drawCircle(centreX, centreX, rectWidth + strokeWidth, paint);
        super.onDraw(canvas);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel; 83 dp at density 1.5 is
        // 124.5 + 0.5, which gives 125.
        return (int) (dpValue * scale + 0.5f);
    }
}

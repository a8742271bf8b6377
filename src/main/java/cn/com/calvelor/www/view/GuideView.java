/*
 * Draws a guide overlay: a highlight bitmap centred on a guide point, four mask bands around it in
 * the bitmap's top-left pixel colour, an arrow next to the point and a summary image beyond the
 * arrow. updateLayout derives all bounds from the measured size and the guide point, and onDraw
 * runs it each time. A touch release tells GuideFinish whether it landed in the square around the
 * point. The order of setCenterOffset and setGuidePoint calls changes where the point ends up.
 */
package cn.com.calvelor.www.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.calvelor.www.R;

public class GuideView extends View {

    private BitmapDrawable highlightDrawable; // 高亮气泡背景

    private Drawable arrowDrawable; // 气泡指向箭头
    private int arrowOffsetY;

    private Drawable summaryDrawable; // 气泡说明

    private Point guidePoint;

    private int offsetY;
    private int offsetX;

    /**
     * Half the side of the square hit area; any negative value makes every release count as a
     * success.
     */
    private int clickRadius = -1;

    private GuideFinish guideFinishListener;

    public GuideView(Context context) {
        super(context);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GuideView, defStyle, 0);
        // Attributes are read by position within R.styleable.GuideView; a missing coordinate
        // becomes Integer.MIN_VALUE.
        guideX = a.getDimensionPixelSize(0, Integer.MIN_VALUE);
        guideY = a.getDimensionPixelSize(1, Integer.MIN_VALUE);
        // offsetY is still 0 here because no setter has run, so the attribute position is used as
        // it is.
        guidePoint = new Point(guideX, guideY + offsetY);
        summaryDrawable = a.getDrawable(2);
        arrowDrawable = a.getDrawable(3);
        // The cast needs a bitmap drawable because computeMasks samples its pixels.
        highlightDrawable = (BitmapDrawable) a.getDrawable(4);
        clickRadius = a.getDimensionPixelSize(5, clickRadius);

        a.recycle();

        updateLayout();
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {

        // Every event is consumed, ACTION_DOWN included, so the release arrives here and nothing
        // beneath gets the touch.
        boolean consume = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                consume = handleTouchUp(event);
                break;
        }

        return consume;
    }

    private boolean handleTouchUp(MotionEvent event) {
        final float upX = event.getX();
        final float upY = event.getY();

        boolean result = true;
        if (guideFinishListener != null) {
            // The hit area is an open square around guideX and guideY. Example: a guide at (100,
            // 200) with radius 50 reports true for a release at (140, 230), and false at (150,
            // 200), since 150 is not below 150.
            if (clickRadius < 0 || (upX > guideX - clickRadius && upX < guideX + clickRadius
                    && upY > guideY - clickRadius && upY < guideY + clickRadius)) {
                guideFinishListener.onGuideFinish(true);
            } else {
                guideFinishListener.onGuideFinish(false);
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is redone on each draw because the measured size and the guide point may have
        // changed since the last pass.
        updateLayout();

        // Draw highlight bitmap
        if (highlightDrawable != null) {
            if (clearPaint != null) {
                // The CLEAR paint erases what is already drawn inside the highlight bounds, such
                // as the view background, before the bitmap goes on top.
                canvas.drawRect(highlightBounds, clearPaint);
            }
            highlightDrawable.draw(canvas);
        }

        // Draw mask region
        drawMask(canvas, leftMaskRect, leftMaskPaint);
        drawMask(canvas, topMaskRect, topMaskPaint);
        drawMask(canvas, rightMaskRect, rightMaskPaint);
        drawMask(canvas, bottomMaskRect, bottomMaskPaint);

        // Draw arrow
        if (arrowDrawable != null) {
            arrowDrawable.draw(canvas);
        }
        // Draw summary description
        if (summaryDrawable != null) {
            summaryDrawable.draw(canvas);
        }
    }

    private void drawMask(@NonNull Canvas canvas, Rect rect, Paint paint) {
        // A mask exists only after computeMasks found room on its side, so missing ones are
        // skipped.
        if (rect != null && paint != null) {
            canvas.drawRect(rect, paint);
        }
    }

    // Transparent highlight area.
    private Paint clearPaint;
    private Rect highlightBounds;

    // Top, left, bottom, right region rect.
    private Rect leftMaskRect;
    private Rect topMaskRect;
    private Rect rightMaskRect;
    private Rect bottomMaskRect;

    // Filler color for the region of mask.
    private Paint leftMaskPaint;
    private Paint topMaskPaint;
    private Paint rightMaskPaint;
    private Paint bottomMaskPaint;

    private int guideX;
    private int guideY;

    private Point lastGuidePoint = new Point(0, 0);

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    private void updateLayout() {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // left and top hold half the measured width and height, the view's centre, not an edge.
        final int left = width / 2;
        final int top = height / 2;

        int guideHalfBmpW;
        int guideHalfBmpH;

        if (highlightDrawable != null && guidePoint != null) {

            // Horizontal extent follows the intrinsic width, vertical extent the intrinsic height.
            guideHalfBmpW = highlightDrawable.getIntrinsicWidth() / 2;
            guideHalfBmpH = highlightDrawable.getIntrinsicHeight() / 2;
            // A point above the centre puts the arrow and summary below it, and the reverse;
            // guideLeft only picks which upward arrow image is used.
            boolean guideUp = this.guidePoint.y < top ? true : false;
            boolean guideLeft = this.guidePoint.x < left ? true : false;

            // Moves under 2 pixels on both axes, comparing absolute coordinates, keep the current
            // highlight bounds.
            boolean equalGuidePoint = Math.abs(Math.abs(this.guidePoint.x) - Math.abs(lastGuidePoint.x)) < 2
                    && Math.abs(Math.abs(this.guidePoint.y) - Math.abs(lastGuidePoint.y)) < 2;

            if (highlightBounds == null) {
                // The intrinsic size is centred on the point: a 200x100 image at (300, 400) gets
                // (200, 350, 400, 450).
                highlightBounds = new Rect(
                        guidePoint.x - guideHalfBmpW * 1, guidePoint.y - guideHalfBmpH * 1,
                        guidePoint.x + guideHalfBmpW * 1, guidePoint.y + guideHalfBmpH * 1
                );
                highlightDrawable.setBounds(highlightBounds);

            }

            if (!equalGuidePoint) {

                highlightBounds.set(
                        guidePoint.x - guideHalfBmpW * 1, guidePoint.y - guideHalfBmpH * 1,
                        guidePoint.x + guideHalfBmpW * 1, guidePoint.y + guideHalfBmpH * 1
                );

                highlightDrawable.setBounds(highlightBounds);
            }

            if (clearPaint == null) {
                clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            computeMasks(left, top, guidePoint.x, guidePoint.y, guideHalfBmpW, guideHalfBmpH);

            lastGuidePoint.set(this.guidePoint.x, this.guidePoint.y);

            int arrowY = guidePoint.y;
            int arrowH = 0;
            if (arrowDrawable != null) {

                // Width and height come from the arrow held before the swap below, so the loaded
                // image gets bounds of that earlier size; whatever setGuideArrow supplied is
                // replaced here and only has to be non-null.
                final int arrowW = arrowDrawable.getIntrinsicWidth();
                arrowH = arrowDrawable.getIntrinsicHeight();

                if (guideUp) {
                    // The arrow's top edge sits a fifth of the highlight half-height below the
                    // point. Example: point y 400, half-height 50 and arrow height 40 give arrowY
                    // 430 and a span of 410 to 450.
                    arrowY = guidePoint.y + guideHalfBmpH / 5 + arrowH / 2;
                    if (guideLeft) {
                        arrowDrawable = loadDrawable(R.drawable.img_superwiser_arrow);
                    } else {
                        arrowDrawable = loadDrawable(R.drawable.img_superwiser_arrow_near_right);
                    }
                } else {
                    arrowDrawable = loadDrawable(R.drawable.img_superwiser_arrow_down);
                    arrowY = guidePoint.y - guideHalfBmpH / 5 - arrowH / 2;
                }
                arrowDrawable.setBounds(guidePoint.x - arrowW / 2, arrowY - arrowH / 2, guidePoint.x + arrowW / 2,
                        arrowY + arrowH / 2);
            }

            if (summaryDrawable != null) {
                final int w = summaryDrawable.getIntrinsicWidth() / 2;
                final int h = summaryDrawable.getIntrinsicHeight() / 2;
                int tmpY = 0;
                if (guideUp) {
                    // The summary sits beyond the arrow, a quarter of its half-height away,
                    // centred horizontally on the view. Example: arrowY 430, arrow height 40 and
                    // summary height 80 give tmpY 500 and a span of 460 to 540; with no arrow it
                    // starts from the point.
                    tmpY = arrowY + arrowH / 2 + h + h / 4;
                } else {
                    tmpY = arrowY - arrowH / 2 - h - h / 4;
                }
                summaryDrawable.setBounds(left - w, tmpY - h, left + w, tmpY + h);
            }
        }

    }

    /**
     * Tiles the view around the highlight: the left and right bands span only the highlight's
     * height, while the top and bottom bands span the full width, so none overlap. Example: a
     * 1080x1920 view with a 200x100 highlight at (300, 400) gets left (0, 350, 200, 450), top (0,
     * 0, 1080, 350), right (400, 350, 1080, 450) and bottom (0, 450, 1080, 1920).
     */
    private void computeMasks(int left, int top, int guideX, int guideY, int guideHalfBmpW, int guideHalfBmpH) {

        // Skips an unmeasured view, where left or top is 0, and a highlight less than 2 pixels
        // wide or tall.
        if (left == 0 || top == 0 || guideHalfBmpW == 0 || guideHalfBmpH == 0) {
            return;
        }

        if (guideX - guideHalfBmpW > 0) {
            if (leftMaskRect == null) {
                leftMaskRect = new Rect(0, guideY - guideHalfBmpH, guideX - guideHalfBmpW,
                        guideY + guideHalfBmpH);
            } else {
                leftMaskRect.set(0, guideY - guideHalfBmpH, guideX - guideHalfBmpW, guideY + guideHalfBmpH);
            }

            if (leftMaskPaint == null) {
                leftMaskPaint = new Paint();
            }

            // Each mask paint takes the colour of the highlight bitmap's top-left pixel, read
            // again on every layout.
            leftMaskPaint.setColor(highlightDrawable.getBitmap().getPixel(0, 0));

        }
        if (guideY - guideHalfBmpH > 0) {
            if (topMaskRect == null) {
                topMaskRect = new Rect(0, 0, left * 2, guideY - guideHalfBmpH);
            } else {
                topMaskRect.set(0, 0, left * 2, guideY - guideHalfBmpH);
            }

            if (topMaskPaint == null) {
                topMaskPaint = new Paint();
            }

            topMaskPaint.setColor(highlightDrawable.getBitmap().getPixel(0, 0));

        }
        if (guideX + guideHalfBmpW < left * 2) {
            if (rightMaskRect == null) {
                rightMaskRect = new Rect(guideX + guideHalfBmpW, guideY - guideHalfBmpH, left * 2,
                        guideY + guideHalfBmpH);
            } else {
                rightMaskRect.set(guideX + guideHalfBmpW, guideY - guideHalfBmpH, left * 2, guideY + guideHalfBmpH);
            }

            if (rightMaskPaint == null) {
                rightMaskPaint = new Paint();
            }

            rightMaskPaint.setColor(highlightDrawable.getBitmap().getPixel(0, 0));

        }
        if (guideY + guideHalfBmpH < top * 2) {
            if (bottomMaskRect == null) {
                bottomMaskRect = new Rect(0, guideY + guideHalfBmpH, left * 2, top * 2);
            } else {
                bottomMaskRect.set(0, guideY + guideHalfBmpH, left * 2, top * 2);
            }

            if (bottomMaskPaint == null) {
                bottomMaskPaint = new Paint();
            }

            bottomMaskPaint.setColor(highlightDrawable.getBitmap().getPixel(0, 0));
        }

    }

    /**
     * The passed Point is kept and shifted in place by the stored offsets, so the caller's object
     * changes too; guideX and guideY copy the result for the hit test.
     */
    public void setGuidePoint(Point point) {
        guidePoint = point;

        if (point != null) {
            guidePoint.y += offsetY;
            guidePoint.x += offsetX;
            guideX = guidePoint.x;
            guideY = guidePoint.y;
        }
    }

    public void setGuideSummary(int resId) {
        summaryDrawable = loadDrawable(resId);
        updateLayout();
    }

    private Drawable loadDrawable(int resId) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getContext().getDrawable(resId) :
                getContext().getResources().getDrawable(resId);
    }

    public void setClickRadius(int radius) {
        clickRadius = radius;
    }

    public void setGuideArrow(int resId) {
        arrowDrawable = loadDrawable(resId);
        updateLayout();
    }

    public void setGuideFinish(GuideFinish guideFinishListener) {
        this.guideFinishListener = guideFinishListener;
    }

    public void setGuideSummary(Drawable summary) {
        // Unlike the resource variant, this does not lay out, so the bounds are set at the next
        // draw.
        summaryDrawable = summary;
    }

    public void setGuideArrow(Drawable drawable) {
        arrowDrawable = drawable;
    }

    public void setCenterOffset(int x, int y) {
        offsetY = y;
        offsetX = x;

        // An existing point is shifted at once, while a point set later gets the offsets in
        // setGuidePoint; guideX and guideY are not updated here, and repeated calls add up on the
        // point while only the last offsets are stored.
        if (guidePoint != null) {
            guidePoint.x += x;
            guidePoint.y += y;
        }
    }

    public void setArrowOffsetY(int y) {
        arrowOffsetY = y;
    }

    public interface GuideFinish {
        public void onGuideFinish(boolean success);
    }
}

// Stand-in for navasmdc MaterialDesign views.ButtonFloat (shrunk field names as the in-tree ButtonFloatSmall/ButtonIcon use them): a round button with a centred icon, the layout's android:text below it, and a ripple that clicks when it ends.
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.R;
import com.gc.materialdesign.utils.Utils;

public class ButtonFloat extends RelativeLayout {

    static final String MATERIALDESIGNXML = "http://schemas.android.com/apk/res-auto";

    /** rippleSpeed (px added to the ripple radius per frame). */
    protected int e;
    /** rippleSize (the ripple starts at height / f). */
    protected int f;
    /** backgroundColor. */
    protected int j = Color.parseColor("#1E88E5");
    /** sizeIcon in dp. */
    protected int n = 24;
    /** sizeRadius in dp. */
    protected int o = 28;
    /** onClickListener, called when the ripple ends. */
    protected OnClickListener h;
    /** clickAfterRipple. */
    protected boolean i = true;
    /** ripple centre x, y (-1 when idle) and radius. */
    protected float k = -1;
    protected float l = -1;
    protected float m;
    /** the icon. */
    protected ImageView p;
    /** the word (the layout's android:text), small, below the icon. */
    protected TextView q;

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundResource(R.drawable.background_button_float);
        if (attrs != null) {
            int bgColorRes = attrs.getAttributeResourceValue(Button.ANDROIDXML, "background", -1);
            if (bgColorRes != -1) {
                try {
                    j = getResources().getColor(bgColorRes);
                } catch (RuntimeException ignored) {
                    // a drawable rather than a colour: keep the default
                }
            } else {
                String bg = attrs.getAttributeValue(Button.ANDROIDXML, "background");
                if (bg != null && bg.startsWith("#")) j = Color.parseColor(bg);
            }
        }
        setBackgroundColor(j);
        setDefaultProperties();
        p = new ImageView(context);
        p.setAdjustViewBounds(true);
        p.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconRes = attrs == null ? -1 : attrs.getAttributeResourceValue(MATERIALDESIGNXML, "iconDrawable", -1);
        if (iconRes != -1) p.setImageResource(iconRes);
        // icon and word in one column that is centred as a whole, the word below the icon and never over it
        // (a word placed below an icon centred in this wrap_content layout keeps the icon's uncentred place)
        RelativeLayout column = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(Utils.dpToPx(n, getResources()), Utils.dpToPx(n, getResources()));
        params.addRule(CENTER_HORIZONTAL, TRUE);
        p.setId(generateViewId());
        column.addView(p, params);
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        columnParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(column, columnParams);
        q = new TextView(context);
        q.setTextColor(wordColor(j));
        q.setTextSize(10);
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(Button.ANDROIDXML, "text", -1);
            q.setText(textRes != -1 ? context.getText(textRes) : attrs.getAttributeValue(Button.ANDROIDXML, "text"));
        }
        if (q.length() == 0) q.setVisibility(GONE); // no empty line under a button that shows no word
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(BELOW, p.getId());
        textParams.addRule(CENTER_HORIZONTAL, TRUE);
        column.addView(q, textParams);
    }

    protected void setDefaultProperties() {
        e = Utils.dpToPx(2, getResources());
        f = Utils.dpToPx(5, getResources());
        setMinimumWidth(Utils.dpToPx(o * 2, getResources()));
        setMinimumHeight(Utils.dpToPx(o * 2, getResources()));
    }

    public ImageView getIcon() {
        return p;
    }

    @Override
    public void setBackgroundColor(int color) {
        j = color;
        if (q != null) q.setTextColor(wordColor(color));
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else if (background != null) {
            background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            super.setBackgroundColor(color);
        }
    }

    /** The word's colour on this background: dark on a light colour, white on a dark one (whichever contrasts more). */
    private static int wordColor(int background) {
        return Color.luminance(background) > 0.179f ? Color.BLACK : Color.WHITE;
    }

    /** Both the ripple end and performClick() reach the listener. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        h = listener;
        super.setOnClickListener(listener);
    }

    protected int makePressColor() {
        int r = Math.max(0, ((j >> 16) & 0xFF) - 30);
        int g = Math.max(0, ((j >> 8) & 0xFF) - 30);
        int b = Math.max(0, (j & 0xFF) - 30);
        return Color.argb(70, r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        if (!isEnabled()) return true;
        boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m = getHeight() / (float) f;
                k = event.getX();
                l = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                m = getHeight() / (float) f;
                k = inside ? event.getX() : -1;
                l = inside ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (inside) {
                    m++;
                    if (!i && h != null) h.onClick(this);
                } else {
                    k = -1;
                    l = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                k = -1;
                l = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (k != -1) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(makePressColor());
            canvas.drawCircle(k, l, m, paint);
            if (m > getHeight() / (float) f) m += e;
            if (m >= getWidth() / 2f) {
                k = -1;
                l = -1;
                m = getHeight() / (float) f;
                if (h != null && i) h.onClick(this);
            }
            invalidate();
        }
    }
}

// Stand-in for navasmdc MaterialDesign views.ButtonFloat (with the fields the in-tree ButtonFloatSmall/ButtonIcon use): a round button with a centred icon, the layout's android:text below it, and a ripple that clicks when it ends.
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

    /** px added to the ripple radius per frame. */
    protected int rippleSpeed;
    /** the ripple starts at height / rippleSize. */
    protected int rippleSize;
    protected int backgroundColor = Color.parseColor("#1E88E5");
    /** the icon's width and height in dp. */
    protected int sizeIcon = 24;
    /** the button's radius in dp. */
    protected int sizeRadius = 28;
    /** called when the ripple ends. */
    protected OnClickListener onClickListener;
    protected boolean clickAfterRipple = true;
    /** ripple centre x, y (-1 when idle) and radius. */
    protected float x = -1;
    protected float y = -1;
    protected float radius;
    protected ImageView icon;
    /** the word (the layout's android:text), small, below the icon. */
    protected TextView textButton;

    public ButtonFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundResource(R.drawable.background_button_float);
        if (attrs != null) {
            int bgColorRes = attrs.getAttributeResourceValue(Button.ANDROIDXML, "background", -1);
            if (bgColorRes != -1) {
                try {
                    backgroundColor = getResources().getColor(bgColorRes);
                } catch (RuntimeException ignored) {
                    // a drawable rather than a colour: keep the default
                }
            } else {
                String bg = attrs.getAttributeValue(Button.ANDROIDXML, "background");
                if (bg != null && bg.startsWith("#")) backgroundColor = Color.parseColor(bg);
            }
        }
        setBackgroundColor(backgroundColor);
        setDefaultProperties();
        icon = new ImageView(context);
        icon.setAdjustViewBounds(true);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int iconRes = attrs == null ? -1 : attrs.getAttributeResourceValue(MATERIALDESIGNXML, "iconDrawable", -1);
        if (iconRes != -1) icon.setImageResource(iconRes);
        // icon and word in one column that is centred as a whole, the word below the icon and never over it
        // (a word placed below an icon centred in this wrap_content layout keeps the icon's uncentred place)
        RelativeLayout column = new RelativeLayout(context);
        LayoutParams params = new LayoutParams(Utils.dpToPx(sizeIcon, getResources()), Utils.dpToPx(sizeIcon, getResources()));
        params.addRule(CENTER_HORIZONTAL, TRUE);
        icon.setId(generateViewId());
        column.addView(icon, params);
        LayoutParams columnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        columnParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(column, columnParams);
        textButton = new TextView(context);
        textButton.setTextColor(wordColor(backgroundColor));
        textButton.setTextSize(10);
        if (attrs != null) {
            int textRes = attrs.getAttributeResourceValue(Button.ANDROIDXML, "text", -1);
            textButton.setText(textRes != -1 ? context.getText(textRes) : attrs.getAttributeValue(Button.ANDROIDXML, "text"));
        }
        if (textButton.length() == 0) textButton.setVisibility(GONE); // no empty line under a button that shows no word
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(BELOW, icon.getId());
        textParams.addRule(CENTER_HORIZONTAL, TRUE);
        column.addView(textButton, textParams);
    }

    protected void setDefaultProperties() {
        rippleSpeed = Utils.dpToPx(2, getResources());
        rippleSize = Utils.dpToPx(5, getResources());
        setMinimumWidth(Utils.dpToPx(sizeRadius * 2, getResources()));
        setMinimumHeight(Utils.dpToPx(sizeRadius * 2, getResources()));
    }

    public ImageView getIcon() {
        return icon;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        if (textButton != null) textButton.setTextColor(wordColor(color));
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
        onClickListener = listener;
        super.setOnClickListener(listener);
    }

    protected int makePressColor() {
        int r = Math.max(0, ((backgroundColor >> 16) & 0xFF) - 30);
        int g = Math.max(0, ((backgroundColor >> 8) & 0xFF) - 30);
        int b = Math.max(0, (backgroundColor & 0xFF) - 30);
        return Color.argb(70, r, g, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        invalidate();
        if (!isEnabled()) return true;
        boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                radius = getHeight() / (float) rippleSize;
                x = event.getX();
                y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                radius = getHeight() / (float) rippleSize;
                x = inside ? event.getX() : -1;
                y = inside ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (inside) {
                    radius++;
                    if (!clickAfterRipple && onClickListener != null) onClickListener.onClick(this);
                } else {
                    x = -1;
                    y = -1;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                x = -1;
                y = -1;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (x != -1) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(makePressColor());
            canvas.drawCircle(x, y, radius, paint);
            if (radius > getHeight() / (float) rippleSize) radius += rippleSpeed;
            if (radius >= getWidth() / 2f) {
                x = -1;
                y = -1;
                radius = getHeight() / (float) rippleSize;
                if (onClickListener != null && clickAfterRipple) onClickListener.onClick(this);
            }
            invalidate();
        }
    }
}

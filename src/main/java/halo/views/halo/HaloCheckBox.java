/*
 * Image view that acts as a tri-state check box. The checked and halfChecked flags pick one of
 * three drawables read from styled attributes. A click listener installed during setup calls
 * toggle. setChecked and setHalfChecked both end in updateIcon, the only method here that sets the
 * image. The change listener fires only from setChecked, and only when the checked flag actually
 * flips.
 */
package halo.views.halo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.normenex.www.R;

/**
 * Image-based check box with checked, unchecked and half-checked states.
 */
public class HaloCheckBox extends ImageView {

    private boolean checked;
    private boolean halfChecked;

    private Drawable checkIcon;
    private Drawable uncheckIcon;
    private Drawable halfCheckIcon;

    private OnCheckedChangeListener onCheckedChangeListener = null;

    /**
     * Default style attribute passed to obtainStyledAttributes; the three-argument constructor
     * replaces it with its defStyle before initAttributes runs.
     */
    private int defStyleAttr = R.attr.haloCheckBoxStyle;

    public HaloCheckBox(Context context) {
        super(context);
        checked = false;
        halfChecked = false;
        initAttributes(context, null);
    }

    public HaloCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = false;
        halfChecked = false;
        initAttributes(context, attrs);
    }

    public HaloCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        checked = false;
        halfChecked = false;
        defStyleAttr = defStyle;
        initAttributes(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }
    public boolean isHalfChecked() {
        return halfChecked;
    }

    /**
     * The listener is told before the fields change, so isChecked still returns the old value
     * during the callback. Every call clears the half-checked state, even when checked itself
     * stays the same.
     */
    public void setChecked(boolean checked) {
        if (null != onCheckedChangeListener && checked != this.checked) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }

        this.checked = checked;
        halfChecked = false;
        updateIcon();
    }

    /**
     * checked must be true as well, because updateIcon only looks at halfChecked when checked is
     * set. No listener is called here, so going from unchecked to half-checked is silent.
     */
    public void setHalfChecked() {
        this.halfChecked = true;
        this.checked = true;
        updateIcon();
    }

    public void toggle() {
        // From half-checked, the flags are first reset to unchecked so the following
        // setChecked(!checked) becomes setChecked(true), and the listener sees a change from false
        // to true.
        if (halfChecked) {
            this.checked = false;
            this.halfChecked = false;
        }

        setChecked(!checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    private void updateIcon() {
        // When checked is false the unchecked icon is shown whatever halfChecked holds.
        Drawable icon = checked ?
                (halfChecked ? halfCheckIcon : checkIcon)
                : uncheckIcon;
        setImageDrawable(icon);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(
                attrs,
                R.styleable.HaloCheckBox,
                defStyleAttr,
                R.style.Halo_CheckBox
        );

        // Icons missing from the view's attributes fall back to the R.style.Halo_CheckBox defaults
        // given above.
        checkIcon = attributes.getDrawable(R.styleable.HaloCheckBox_halo_check_icon);
        uncheckIcon = attributes.getDrawable(R.styleable.HaloCheckBox_halo_uncheck_icon);
        halfCheckIcon = attributes.getDrawable(R.styleable.HaloCheckBox_halo_halfcheck_icon);

        attributes.recycle();

        // Shows the unchecked icon. The listener field is still null at this point, so no callback
        // fires during construction.
        setChecked(false);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(HaloCheckBox checkBox, boolean checked);
    }
}

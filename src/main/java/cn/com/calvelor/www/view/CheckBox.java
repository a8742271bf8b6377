/*
 * A TextView that switches between two background resources and reports each switch to a listener.
 * setSelectIds supplies both resources; until it is called, both ids are 0.
 */
package cn.com.calvelor.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class CheckBox extends TextView {

    private int checkedBackgroundId;
    private int uncheckedBackgroundId;

    private boolean checked;

    private OnChckedChangeListener changeListener;

    public CheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelectIds(int check, int uncheckedId) {
        checkedBackgroundId = check;
        uncheckedBackgroundId = uncheckedId;
        updateBackground();
    }

    /**
     * Changes the state and background without notifying the listener; only a touch release does
     * that.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateBackground();
    }

    public void setOnChckedChangeListener(OnChckedChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                checked = !checked;
                updateBackground();
                if (changeListener != null) {
                    changeListener.onChecked(checked);
                }
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture here so that
        // ACTION_UP arrives; a release toggles even after the finger has moved outside.
        return true;
    }

    /**
     * A resource id of 0 removes the background, which is the state before setSelectIds.
     */
    private void updateBackground() {
        if (checked) {
            setBackgroundResource(checkedBackgroundId);
        } else {
            setBackgroundResource(uncheckedBackgroundId);
        }
    }

    public interface OnChckedChangeListener {
        public void onChecked(boolean checked);
    }
}

package cn.com.calvelor.www.common;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fills a list's empty view with a message and an icon above it.
 */
public class EmptyViewBuilder {

    /**
     * Puts the text and the icon into the given empty view (a TextView, or a layout holding a
     * TextView and an ImageView) and returns it, for ListView.setEmptyView.
     */
    public static View build(View emptyView, @StringRes int textResId, @DrawableRes int drawableResId) {
        if (emptyView instanceof TextView) {
            TextView textView = (TextView) emptyView;
            textView.setText(textResId);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        } else if (emptyView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) emptyView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setText(textResId);
                } else if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(drawableResId);
                }
            }
        }
        return emptyView;
    }
}

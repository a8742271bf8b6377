package cn.com.calvelor.www.ui.common.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The "nothing here" line shown in place of an empty list; the screen adds getView() to its empty
 * container and shows or hides it.
 */
public class EmptyRecycleView {

    private TextView view;

    public EmptyRecycleView(Context context) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics());
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding, padding, padding);
        view.setVisibility(View.GONE);
    }

    public void setEmptyText(int textRes) {
        view.setText(textRes);
    }

    public View getView() {
        return view;
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        view.setVisibility(View.GONE);
    }
}

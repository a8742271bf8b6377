/*
 * Builds a two-tab switch for an activity: a title view with two buttons, and a content view with
 * two containers of which one is visible. A click on a button, or showViewWhithIndex, shows that
 * button's container, moves the highlight background and selected text colour to it and reports
 * the index to the OnSwitchListener. The first tab starts selected, and addFramgnet puts a
 * fragment into either container. Both views are only inflated here, not attached to the activity.
 */
package cn.com.calvelor.www.ui;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;

/**
 * 自定义带切换图标的ActionBar
 */
public class SwitchButtonController implements View.OnClickListener {
    private View firstButton;
    private View secondButton;
    private TextView firstText;
    private TextView secondText;

    private View firstContainer;
    private View secondContainer;

    private View titleView;
    private View contentView;

    private int selectedColor;
    private int unselectedColor;

    /**
     * Id of the button of the shown tab. It starts as the first button's id, so clicks on the
     * first button do nothing until the second tab has been shown.
     */
    private int selectedId;

    private String[] titles;

    private OnSwitchListener switchListener;
    private AppCompatActivity activity;

    public SwitchButtonController(@NonNull AppCompatActivity activity, @NonNull String[] titles) {
        this.activity = activity;
        this.titles = titles;

        // initViews must run first because the buttons and text views are null until then.
        initViews();

        // titles must hold at least two entries; only the first two are used.
        firstText.setText(this.titles[0]);
        secondText.setText(this.titles[1]);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        selectedId = R.id.action_bar_switch_0;
    }


    /**
     * Goes through onClick, so asking for the tab already shown, such as index 0 right after
     * construction, does nothing and does not notify the listener; other indexes are ignored.
     */
    public void showViewWhithIndex(int index) {
        if (index == 0) {
            onClick(firstButton);
        } else if (index == 1) {
            onClick(secondButton);
        }
    }


    private void initViews() {
        // Inflating against a throwaway LinearLayout with attachToRoot false gives the title view
        // LinearLayout layout params without attaching it anywhere.
        titleView = activity.getLayoutInflater().inflate(R.layout.switch_button_title_view,
                new LinearLayout(activity), false);
        firstButton = titleView.findViewById(R.id.action_bar_switch_0);
        secondButton = titleView.findViewById(R.id.action_bar_switch_1);
        firstText = (TextView) titleView.findViewById(R.id.action_bar_switch_0_text);
        secondText = (TextView) titleView.findViewById(R.id.action_bar_switch_1_text);

        contentView = activity.getLayoutInflater().inflate(R.layout.switch_button_content_vew, null, false);
        firstContainer = contentView.findViewById(R.id.first_container);
        secondContainer = contentView.findViewById(R.id.second_container);
        secondContainer.setVisibility(View.GONE);

        selectedColor = activity.getResources().getColor(R.color.text5);
        unselectedColor = activity.getResources().getColor(R.color.text3);
    }

    public View getTitleView() {
        return titleView;
    }

    public View getContentView() {
        return contentView;
    }

    public void addFramgnet(Fragment fragment, int index) {
        if (fragment == null) {
            return;
        }

        if (index == 0 || 1 == index) {
            // The container ids are looked up in the activity's views when the transaction runs,
            // so the content view must be in the activity by then.
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(index == 0 ? R.id.first_container : R.id.second_container, fragment);
            transaction.commit();
        }

    }

    public interface OnSwitchListener {
        void onSwitched(View view, int index);
    }

    public void setOnSwitchListener(OnSwitchListener lis) {
        switchListener = lis;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated clicks on the shown tab change nothing and are not reported.
        if (selectedId == id) {
            return;
        }
        selectedId = id;
        // If called with some other view, selectedId still changes, no styles change and the
        // listener gets index 0.
        int switchIndex = 0;
        switch (selectedId) {
            case R.id.action_bar_switch_0:
                firstContainer.setVisibility(View.VISIBLE);
                secondContainer.setVisibility(View.GONE);
                firstButton.setBackgroundResource(R.drawable.bg_white_im_left);
                secondButton.setBackgroundResource(0);
                firstText.setTextColor(selectedColor);
                secondText.setTextColor(unselectedColor);
                break;
            case R.id.action_bar_switch_1:
                firstContainer.setVisibility(View.GONE);
                secondContainer.setVisibility(View.VISIBLE);
                firstButton.setBackgroundResource(0);
                secondButton.setBackgroundResource(R.drawable.bg_white_im_right);
                firstText.setTextColor(unselectedColor);
                secondText.setTextColor(selectedColor);
                switchIndex = 1;
                break;
        }

        if (switchListener != null) {
            switchListener.onSwitched(v, switchIndex);
        }
    }

}

/*
 * Shows an animated dialog with a wheel of ride dates built from a schedules list, and reports the
 * chosen schedule to a listener. The constructor inflates the layout, binds the views, fills the
 * wheel with one label per schedule and picks a starting row. After that, wheel scrolls turn the
 * confirm button on or off according to the row's status. Either button starts the hide animation,
 * and the end of that animation dismisses the dialog.
 */
package cn.com.calvelor.www.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.view.wheelview.WheelListView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择乘车日期.
 */
public class WeelRideDateChoiceDialog extends Dialog implements View.OnClickListener, WheelListView.OnWheelViewListener {

    /**
     * Found with findViewById rather than injected; its rows follow the order of schedules.
     */
    private WheelListView wheelListView;
    private Resources resources;
    private ArrayList<LineSchedules> schedules;

    private Animation showAnimation;
    private Animation hideAnimation;

    @InjectView(R.id.dialog_body)
    View mDialogBody;
    @InjectView(R.id.dialog_cancel_btn)
    TextView mCancelBtn;
    @InjectView(R.id.dialog_confirm_btn)
    TextView mConfirmBtn;

    private OnSelectedListener onSelectedListener;

    public WeelRideDateChoiceDialog(Context context, ArrayList<LineSchedules> schedules, long departAt) {
        super(context,R.style.DialogTransparent);

        this.resources = context.getResources();
        this.schedules = schedules;

        setCanceledOnTouchOutside(false);

        View view = View.inflate(context, R.layout.dialog_ride_date_choice_view,null);

        this.setContentView(view);

        // Fills the three @InjectView fields through the generated injector; it must run before
        // mConfirmBtn and mCancelBtn are used below.
        Views.inject(this,view);

        wheelListView = (WheelListView) view.findViewById(R.id.wheel_list_view);

        // Confirm starts disabled; the default-row search below, or a later scroll onto a status-0
        // row, enables it.
        mConfirmBtn.setEnabled(false);
        mConfirmBtn.setTextColor(resources.getColor(R.color.color10));

        mCancelBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);

        wheelListView.setItems(scheduleLabels());
        wheelListView.setOnWheelViewListener(this);

        showAnimation = AnimationUtils.loadAnimation(context,R.anim.hx_push_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.hx_push_bottom_out);

        showAnimation.setAnimationListener(idleAnimationListener);
        hideAnimation.setAnimationListener(dismissListener);

        // A schedule whose date equals departAt wins and ends the loop; otherwise the first
        // status-0 schedule is kept. For statuses [1, 0, 0] with departAt equal to the third date,
        // i=1 sets 1, then i=2 replaces it with 2; with no date match, 1 stays; with neither, -1
        // leaves confirm disabled.
        int defaultIndex = -1;
        for(int i = 0;  i < schedules.size(); i++) {
            LineSchedules schedule = schedules.get(i);
            if(departAt == schedule.getLineScheduleDate()) {
                defaultIndex = i;
                break;
            }

            if(defaultIndex == -1 && schedule.getLineScheduleStatus() == 0) {
                defaultIndex = i;
            }
        }

        if(defaultIndex != -1) {
            wheelListView.setSeletion(defaultIndex);
            mConfirmBtn.setEnabled(true);
            mConfirmBtn.setTextColor(resources.getColor(R.color.color1));
        }
    }

    /**
     * Builds one label per schedule, in list order: the formatted date, plus a two-space suffix
     * marking it as booked when the status is non-zero.
     */
    private List<String> scheduleLabels() {
        List<String> labels = new ArrayList<String>();
        for(LineSchedules schedule: schedules) {
            String date = formatDate(schedule.getLineScheduleDate());
            if(schedule.getLineScheduleStatus() != 0) {
                labels.add(date+"  已预约");
            }else {
                labels.add(date);
            }
        }
        return labels;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_cancel_btn:
                // Cancel only starts the hide animation; dismissListener closes the dialog when it
                // ends.
                mDialogBody.startAnimation(hideAnimation);
                break;

            case R.id.dialog_confirm_btn:
                mDialogBody.startAnimation(hideAnimation);

                // The wheel's selected index is taken as one past the schedules position, so a
                // wheel index of 3 reads schedules.get(2); a result below 0 skips the callback, as
                // does a missing listener.
                int seletedIndex = wheelListView.getSeletedIndex();
                int realIndex = seletedIndex - 1;

                if(onSelectedListener != null && realIndex >= 0) {
                    String dateValue = wheelListView.getSeletedItem();
                    LineSchedules schedule = schedules.get(realIndex);

                    // Runs while the hide animation is still playing, before dismiss.
                    onSelectedListener.onSelected(schedule, dateValue);
                }
                break;
        }
    }

    private Animation.AnimationListener dismissListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            dismiss();
        }
    };

    private Animation.AnimationListener idleAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    /**
     * Treats the schedule date as seconds and multiplies by 1000 to get milliseconds; for example,
     * 1500 becomes 1500000. The long literal keeps the product in 64-bit arithmetic.
     */
    private String formatDate(long time) {
        long millis = 1000L * time;
        String hint = DateUtils.formatDateForTicket(millis);
        return hint;
    }

    @Override
    public void show() {
        super.show();
        // setAnimation attaches the show animation without starting it at once, unlike the
        // startAnimation calls on the hide path.
        mDialogBody.setAnimation(showAnimation);
    }

    @Override
    public void onSelected(int selectedIndex, String item) {

        // Uses the wheel's index directly as a schedules position, and enables confirm only when
        // that schedule's status is 0.
        LineSchedules schedule = this.schedules.get(selectedIndex);
        if(schedule.getLineScheduleStatus() != 0) {
            mConfirmBtn.setTextColor(resources.getColor(R.color.color10));
            mConfirmBtn.setEnabled(false);
        }else {
            mConfirmBtn.setTextColor(resources.getColor(R.color.color1));
            mConfirmBtn.setEnabled(true);
        }
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    public interface OnSelectedListener {
        void onSelected(LineSchedules schedule, String seletedDate);
    }
}

/*
 * A bottom dialog with three linked wheels for picking a day, an hour and a quarter hour, whose
 * result is handed to a listener as epoch milliseconds. open builds the dialog and stores the
 * preset time and the listener. show then fills the lookup tables (initItems), selects the wheels
 * from the preset (restoreSelection) and starts the body's entry animation. The day wheel decides
 * which hour list is shown, and the hour wheel decides which minute list is shown, all through
 * shared maps keyed by the displayed labels. On confirm the three positions are turned back into
 * labels and computeTime converts them; either button then cancels the dialog, which releases the
 * view bindings.
 */
package cn.com.calvelor.www.ui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.util.anim.AnimationListenerImpl;
import cn.com.calvelor.www.util.anim.AnimationUtil;

import cn.com.calvelor.www.view.wheelview.MWheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WheelDateChoiceDialog2 extends Dialog implements DialogInterface.OnCancelListener {

    //region Variables

    @BindView(R.id.dialog_body) LinearLayout mDialogBody;

    @BindView(R.id.dialog_cancel_btn) TextView mCancelBtn;

    @BindView(R.id.dialog_confirm_btn) TextView mConfirmBtn;

    @BindView(R.id.layout_day) LinearLayout mLayoutDay;
    @BindView(R.id.monthday_view) MWheelView mMonthDayView;

    @BindView(R.id.hour_view) MWheelView mHourView;
    @BindView(R.id.minute_view) MWheelView mMinuteView;

    private Unbinder unbinder;

    private Context context;

    /**
     * Day labels in wheel order: today's label first, then three formatted dates.
     */
    private List<String> dayItems = new ArrayList<>();
    /**
     * Hour labels per day label. Today has its own list with the current hour replaced by the now
     * label; the three later days share one list running from 00 to 23.
     */
    private Map<String, List<String>> hourMap = new LinkedHashMap<>();
    /**
     * Minute labels per hour label, shared across days because hours are looked up by label alone.
     * The now label maps to an empty list, and every other hour maps to 00, 15, 30 and 45.
     */
    private Map<String, List<String>> minuteMap = new HashMap<>();

    /**
     * Base instant per day label: show time plus whole days, so it keeps the current time of day
     * until computeTime overwrites the hour and minute.
     */
    private Map<String, Long> timeMap = new LinkedHashMap<>();

    private OnTimeSelectedListener timeSelectedListener;
    private long selectedTime;

    /**
     * Zero-based positions into dayItems, the current hour list and the current minute list; the
     * confirm handler reads them back.
     */
    private int monthDayIndex;
    private int hourIndex;
    private int minuteIndex;

    private AnimationUtil animator;

    //endregion

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Labels are looked up in the same chain the wheels use, from day to hours to minutes.
            // The minute stays empty when the hour is the now label, whose minute list is empty,
            // and computeTime then returns 0.
            if (v.getId() == R.id.dialog_confirm_btn) {
                // get date
                String monthDay = dayItems.get(monthDayIndex);
                List<String> hours = hourMap.get(monthDay);
                String hour = hours.get(hourIndex);
                List<String> minutes = minuteMap.get(hour);
                String minute = "";
                if (minutes.size() != 0) {
                    minute = minutes.get(minuteIndex);
                }
                long time = computeTime(monthDay, hour, minute);
                if (timeSelectedListener != null) {
                    timeSelectedListener.onTimeSelected(time);
                }
            }
            // Both buttons end here; cancel() runs onCancel, which unbinds the views. The dialog
            // is not cancelable, so the user has no other way to close it.
            cancel();
        }
    };

    private MWheelView.OnWheelViewListener monthDayListener = new MWheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String text) {
            // The wheel's index is taken as one past the list position. The hour position is kept
            // across days: today's list and the shared list both have 24 entries, so the position
            // stays valid, though it may land on the now label and empty the minute wheel.
            monthDayIndex = index - 1;
            List<String> hours = hourMap.get(text);
            String hour = hours.get(hourIndex);
            List<String> minutes = minuteMap.get(hour);
            mHourView.setItems(hours);
            mMinuteView.setItems(minutes);
            mHourView.setSeletion(hourIndex);
            mMinuteView.setSeletion(minuteIndex);

        }
    };

    private MWheelView.OnWheelViewListener hourListener = new MWheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String text) {
            // Swaps in the minute list for the chosen hour label and keeps the previous minute
            // position.
            hourIndex = index - 1;
            List<String> minutes = minuteMap.get(text);
            mMinuteView.setItems(minutes);
            mMinuteView.setSeletion(minuteIndex);
        }
    };

    private MWheelView.OnWheelViewListener minuteListener = new MWheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String text) {
            minuteIndex = index - 1;
        }
    };

    private Animation.AnimationListener animEndListener = new AnimationListenerImpl() {
        @Override
        public void onAnimationEnd(Animation animation) {
            WheelDateChoiceDialog2.this.dismiss();
        }
    };

    //region constructor

    private WheelDateChoiceDialog2(Context context) {
        super(context, R.style.DialogTransparent);
        this.context = context;

        View view = View.inflate(context, R.layout.dialog_date_choice_view2, null);
        setContentView(view);
        unbinder = ButterKnife.bind(this, view);

        setOnCancelListener(this);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mCancelBtn.setOnClickListener(buttonClickListener);
        mConfirmBtn.setOnClickListener(buttonClickListener);

        // setting wheel view data and listener
        mMonthDayView.setOnWheelViewListener(monthDayListener);
        mHourView.setOnWheelViewListener(hourListener);
        mMinuteView.setOnWheelViewListener(minuteListener);

        animator = new AnimationUtil(context);

    }

    //endregion

    //region Other Methods

    private void initItems() {
        // Builds all labels from the current time; this runs from show(), so the days are counted
        // from the moment the dialog opens.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        List<String> minuteList = new ArrayList<>();
        // Quarter hours: 00, 15, 30, 45.
        for (int minute = 0; minute < 60; minute = minute + 15) {
            minuteList.add(padNumber(minute));
        }

        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // today: the current hour is shown as "现在" and has no minutes
        String monthDay = "今天";
        timeMap.put(monthDay, calendar.getTimeInMillis());
        dayItems.add(monthDay);

        List<String> hourList = new ArrayList<>();
        hourMap.put(monthDay, hourList);

        for (int h = 0; h < 24; h++) {
            // Example at 14:xx: today's list is 00 to 13, then the now label, then 15 to 23.
            if (h == hour) {
                hourList.add("现在");
                minuteMap.put("现在", new ArrayList<String>());
            } else {
                String dateH = padNumber(h);
                hourList.add(dateH);
                minuteMap.put(dateH, minuteList);
            }
        }

        // hours of the following days
        List<String> dateHourList = new ArrayList<>();
        // The later days need a 14 entry as well; this loop maps the padded label of the current
        // hour, which today's loop skipped, and leaves the other 23 keys as they were.
        for (int h = 0; h < 24; h++) {
            String dateH = padNumber(h);
            dateHourList.add(dateH);
            if (!minuteMap.containsKey(dateH)) {
                minuteMap.put(dateH, minuteList);
            }
        }
        // the next three days
        for (int i = 0; i < 3; ++i) {
            // Each pass moves the calendar forward one more day, so the three labels are the next
            // three dates, each with its own base instant.
            calendar.add(Calendar.DATE, 1);
            monthDay = formatDate(calendar);
            timeMap.put(monthDay, calendar.getTimeInMillis());
            dayItems.add(monthDay);
            hourMap.put(monthDay, dateHourList);
        }
    }

    /**
     * Selects the wheel items matching the preselected time, or "now" if none is set.
     */
    private void restoreSelection() {
        String s_day;
        String s_hour;
        String s_minute = "";

        // Only month and day are compared with now, so the same month and day in another year
        // counts as today. A preselected day outside the four listed labels selects "now".
        if (selectedTime > 0L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int cur_month = calendar.get(Calendar.MONTH);
            int cur_day = calendar.get(Calendar.DATE);
            int cur_hour = calendar.get(Calendar.HOUR_OF_DAY);
            int cur_minute = calendar.get(Calendar.MINUTE);

            calendar.setTimeInMillis(selectedTime);

            int sel_month = calendar.get(Calendar.MONTH);
            int sel_day = calendar.get(Calendar.DATE);
            int sel_hour = calendar.get(Calendar.HOUR_OF_DAY);
            int sel_minute = calendar.get(Calendar.MINUTE);
            // A different day is turned into the same formatted label that initItems uses, so it
            // matches only when it is one of the next three days.
            if ((cur_month != sel_month) || (cur_day != sel_day)) {
                s_day = formatDate(calendar);
                s_hour = padNumber(sel_hour);
                s_minute = padNumber(sel_minute);
            } else {
                // Same day but another hour selects that hour; the same hour collapses to the now
                // label and drops the preset minute.
                if ((cur_hour != sel_hour)) {
                    s_day = "今天";
                    s_hour = padNumber(sel_hour);
                    s_minute = padNumber(sel_minute);
                } else {
                    s_day = "今天";
                    s_hour = "现在";
                }
            }
        } else {
            s_day = "今天";
            s_hour = "现在";
        }

        // Falls back to today and now when the day label is not listed, for example for a preset a
        // week ahead.
        if (!hourMap.containsKey(s_day)) {
            s_day = "今天";
            s_hour = "现在";
        }

        List<String> hours = hourMap.get(s_day);
        List<String> minutes = minuteMap.get(s_hour);

        mMonthDayView.setItems(dayItems);
        mHourView.setItems(hours);
        mMinuteView.setItems(minutes);

        // An unmatched label leaves the index unchanged, and every index field starts at 0 in a
        // new dialog.
        for (int i = 0; i < dayItems.size(); ++i) {
            if (s_day.equals(dayItems.get(i))) {
                monthDayIndex = i;
                break;
            }
        }
        for (int i = 0; i < hours.size(); ++i) {
            if (s_hour.equals(hours.get(i))) {
                hourIndex = i;
                break;
            }
        }
        // Minutes match only on an exact label. A preset of 10:20 finds no 20 and leaves
        // minuteIndex at 0, which is 00. The now label's empty list skips the search.
        if (minutes.size() != 0) {
            for (int i = 0; i < minutes.size(); ++i) {
                if (s_minute.equals(minutes.get(i))) {
                    minuteIndex = i;
                    break;
                }
            }
        }

        mMonthDayView.setSeletion(monthDayIndex);
        mHourView.setSeletion(hourIndex);
        mMinuteView.setSeletion(minuteIndex);
    }

    private String formatDate(Calendar calendar) {
        // Gives labels such as 03月07日, with zero-padded month and day in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        return format.format(calendar.getTime());
    }

    private String padNumber(int num) {
        // Pads to two digits: 7 becomes 07, and 23 stays 23.
        return num < 10 ? "0" + num : "" + num;
    }

    private long computeTime(String date, String hour, String minute) {
        // "今天" together with "现在" yields 0
        long time = timeMap.get(date);
        long result;
        if ("今天".equals(date) && "现在".equals(hour)) {
            result = 0;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            calendar.set(Calendar.HOUR_OF_DAY, parseNumber(hour));
            calendar.set(Calendar.MINUTE, parseNumber(minute));

            result = calendar.getTimeInMillis();
        }

        return result;
    }

    private int parseNumber(String numberStr) {
        // Strips at most one leading zero before parsing: 09 gives 9, 00 gives 0, and an empty
        // minute gives 0.
        return TextUtils.isEmpty(numberStr) ? 0 : Integer.valueOf(numberStr.startsWith("0") ? numberStr.substring(1) : numberStr);
    }

    //endregion

    //region override methods

    @Override
    public void show() {
        // The tables must be filled before restoreSelection reads them. Both run before
        // super.show(), so the wheels already hold their items when the dialog appears.
        initItems();

        restoreSelection();

        super.show();

        animator.animBottomIn(mDialogBody, null);
    }

    private void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.timeSelectedListener = listener;
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(long time);
    }

    private void setSelectedTime(long time) {
        this.selectedTime = time;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached through cancel() from either button; after unbinding, the bound view fields are
        // null.
        if (unbinder != null) unbinder.unbind();
    }

    //endregion

    //region open and close

    /**
     * Shows the date and time chooser.
     *
     * @param context  context
     * @param time     preselected time in milliseconds; 0 or less selects "now"
     * @param listener receives the chosen time, 0 for "现在" of "今天"
     */
    public static void open(Context context, long time, OnTimeSelectedListener listener) {
        // The constructor is private, so this is the only way to open the dialog. The preset time
        // and the listener are stored before show() reads them.
        WheelDateChoiceDialog2 dialog = new WheelDateChoiceDialog2(context);
        dialog.setSelectedTime(time);
        dialog.setOnTimeSelectedListener(listener);
        dialog.show();
    }

    //endregion
}

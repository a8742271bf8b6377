/*
 * Date picker dialog. show seeds the calendar with a default date or today and sets a maximum
 * date, and onDateChanged keeps the user's pick in selectedDate. The accept button posts that date
 * as a CalendarChangeEvent on the application's event bus, and either button then dismisses the
 * dialog.
 */
package cn.com.calvelor.www.features.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.features.events.CalendarChangeEvent;
import cn.com.calvelor.www.view.calendarview.CalendarDay;
import cn.com.calvelor.www.view.calendarview.MaterialCalendarView;
import cn.com.calvelor.www.view.calendarview.OnDateChangedListener;

import com.google.common.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的对话框
 */

public class SimpleCalendarDialog extends Dialog implements View.OnClickListener,OnDateChangedListener {

    private TextView declineView;
    private TextView acceptView;
    private MaterialCalendarView calendarView;
    /**
     * Holds the date posted on accept; show sets it first and each calendar selection then
     * replaces it.
     */
    private Date selectedDate;

    public SimpleCalendarDialog(Context context) {
        super(context, R.style.dialog_noTitle);
        View view = View.inflate(context, R.layout.dialog_calendar_basic, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        declineView = (TextView) view.findViewById(R.id.dia_decline);
        acceptView = (TextView) view.findViewById(R.id.dia_accept);
        calendarView.setOnDateChangedListener(this);
        declineView.setOnClickListener(this);
        acceptView.setOnClickListener(this);
    }

    @Override public void onDateChanged(MaterialCalendarView widget, CalendarDay date) {
        selectedDate = date.getDate();
    }

    /**
     * 展示 ,需要显示默认日期
     */
    public void show(Date defaultDate) {
        // Calling show while the dialog is already visible does nothing, so the current selection
        // is not reset.
        if (!isShowing()) {
            this.selectedDate = defaultDate;
            Calendar today = Calendar.getInstance();
            // A null default falls back to the current date and time, so accepting without
            // touching the calendar posts today.
            if (selectedDate != null) {
                calendarView.setSelectedDate(selectedDate);
            } else {
                selectedDate = today.getTime();
                calendarView.setSelectedDate(selectedDate);
            }
            CalendarDay maxDate = new CalendarDay();
            calendarView.setMaximumDate(maxDate);
            super.show();
        }
    }

    @Override public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dia_accept:
                //确认,并且通过事件总线通知
                NormenexApplication application = (NormenexApplication) getContext().getApplicationContext();
                EventBus eventBus = application.getEventBus();
                eventBus.post(new CalendarChangeEvent(selectedDate));
                break;
        }
        // dismiss runs for every click, so decline closes the dialog without posting anything.
        dismiss();
    }
}

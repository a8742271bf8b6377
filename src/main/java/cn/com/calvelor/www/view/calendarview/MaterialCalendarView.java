package cn.com.calvelor.www.view.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;

import java.util.Calendar;
import java.util.Date;

/**
 * Month calendar for picking one day. Days after the maximum date cannot be picked.
 */
public class MaterialCalendarView extends CalendarView {

	private OnDateChangedListener onDateChangedListener;

	public MaterialCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnDateChangeListener(new OnDateChangeListener() {
			@Override
			public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
				if (onDateChangedListener != null) {
					onDateChangedListener.onDateChanged(MaterialCalendarView.this, new CalendarDay(year, month, dayOfMonth));
				}
			}
		});
	}

	/**
	 * Shows and selects the day of date.
	 */
	public void setSelectedDate(Date date) {
		setDate(date.getTime(), false, true);
	}

	/**
	 * The last day that can be picked.
	 */
	public void setMaximumDate(CalendarDay day) {
		Calendar end = Calendar.getInstance();
		end.setTime(day.getDate());
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);
		end.set(Calendar.SECOND, 59);
		setMaxDate(end.getTimeInMillis());
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		onDateChangedListener = listener;
	}
}

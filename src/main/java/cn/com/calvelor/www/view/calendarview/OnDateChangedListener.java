package cn.com.calvelor.www.view.calendarview;

/**
 * Told when the user picks a day in a MaterialCalendarView.
 */
public interface OnDateChangedListener {

	void onDateChanged(MaterialCalendarView widget, CalendarDay date);
}

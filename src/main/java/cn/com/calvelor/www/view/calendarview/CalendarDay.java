package cn.com.calvelor.www.view.calendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the calendar (year, month 0-11, day of month), without a time of day.
 */
public class CalendarDay {

	private final int year;
	private final int month;
	private final int day;

	/**
	 * Today.
	 */
	public CalendarDay() {
		this(Calendar.getInstance());
	}

	CalendarDay(Calendar calendar) {
		this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * The day at 00:00 local time.
	 */
	public Date getDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day);
		return calendar.getTime();
	}
}

/*
 * Turns a time in milliseconds into the short label of the older screens, naming today or
 * yesterday by the device's default time zone and calendar.
 */
package cn.com.calvelor.www.common;

import android.text.format.DateFormat;

import java.util.Calendar;

/**
 * Date texts of the older screens.
 */
public class DateFormatUtils {

    /**
     * "今天 HH:mm" or "昨天 HH:mm" for today or yesterday, otherwise "MM-dd HH:mm".
     */
    public static CharSequence formatToYesterdayOrToday(long millis) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        // add rolls across the year, so on Jan 1 yesterday becomes Dec 31 of the year before,
        // which isSameDay then compares by year and day of year.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(time, today)) {
            return "今天 " + DateFormat.format("HH:mm", time);
        }
        if (isSameDay(time, yesterday)) {
            return "昨天 " + DateFormat.format("HH:mm", time);
        }
        return DateFormat.format("MM-dd HH:mm", time);
    }

    private static boolean isSameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}

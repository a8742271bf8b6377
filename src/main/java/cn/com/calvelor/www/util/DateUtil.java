package cn.com.calvelor.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers. Server times are in seconds; isToday takes milliseconds as its callers pass them.
 */
public class DateUtil {

    /**
     * A server time in seconds formatted with the given pattern, e.g. "MM月dd日".
     */
    public static String getTimeString(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the server time (seconds) lies in the current month.
     */
    public static boolean isThisMonth(long seconds) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(seconds * 1000L);
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.MONTH) == time.get(Calendar.MONTH);
    }

    /**
     * Today's month and day, e.g. "08月23日".
     */
    public static String getCurMonthDay() {
        return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(new Date());
    }

    /**
     * A time of day ("HH:mm" or "HH:mm:ss") as milliseconds of that time today; 0 if unreadable.
     */
    public static long timeStringToLong(String time) {
        if (time == null) {
            return 0;
        }
        String pattern = time.trim().split(":").length > 2 ? "HH:mm:ss" : "HH:mm";
        try {
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim()));
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
            today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
            today.set(Calendar.MILLISECOND, 0);
            return today.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }
}

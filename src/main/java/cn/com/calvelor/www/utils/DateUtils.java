/*
 * Time helpers that give the current epoch seconds, relative "last updated" labels and a set of
 * fixed-pattern date formatters. The relative labels fall back to the smart formatters once ten
 * minutes have passed. The smart formatters show time only for today, a year-less pattern within
 * the current year and a full pattern otherwise. Their SimpleDateFormat instances are cached in
 * static fields and rebuilt when the default locale's language differs from LANG_TYPE. LANG_TYPE
 * is shared by all three caches. Most fixed-pattern formatters build a new SimpleDateFormat on
 * each call, using the default locale and time zone.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.format.Time;

import cn.com.calvelor.www.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 说明：时间计算相关类<br>
 */
public class DateUtils {
    /**
     * Number of seconds in one hour.
     */
    private final static int HOUR = 60 * 60;

    /**
     * "H" leaves the hour unpadded, so a morning time prints as 9:05. The locale is taken once, at
     * class load.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("H:mm", Locale.getDefault());

    private static String shortDatePattern = "M月d日 HH:mm";
    private static String fullDatePattern = "yyyy年M月d日 HH:mm";
    private static String monthDatePattern = "M月d日";
    public static SimpleDateFormat SHORT_DATE_FORMAT = null;
    public static SimpleDateFormat DATE_FORMAT = null;
    public static SimpleDateFormat MONTH_DATE_FORMAT = null;
    /**
     * Records the language the cached formatters were last built for.
     */
    public static String LANG_TYPE = Locale.getDefault().getLanguage();

    /**
     * @param context
     * @param lastUpdateSeconds 时间戳(秒)
     * @return
     */
    public static String formatLastUpdateTime(Context context,
                                              int lastUpdateSeconds) {
        // The long multiply avoids int overflow. Example: 300 s ago gives minDiff 5 and the minute
        // hint; 30 s gives minDiff 0 and the seconds hint; 700 s gives minDiff 11 and a full date.
        // A future time gives seconds ≤ 0, which also yields the seconds hint.
        long updateTime = lastUpdateSeconds * 1000L;
        long seconds = (getCurrentSeconds() - updateTime / 1000L);
        long dayDiff = seconds / HOUR / 24;
        long hourDiff = seconds / HOUR;
        long minDiff = seconds / 60;
        long secDiff = Math.max(seconds % 60, 1);

        if (minDiff >= 10 || hourDiff > 0 || dayDiff > 0) {
            return formatFullDateSmart(context, new Date(updateTime));
        } else if (minDiff > 0 && minDiff < 10) {
            return context.getString(R.string.update_time_min_hint, minDiff);
        } else {
            return context.getString(R.string.update_time_second_hint);
        }
    }

    /**
     * @param context
     * @param lastUpdateSeconds 时间戳(秒)
     * @return
     */
    public static String formatLastUpdateTime2(Context context,
                                               int lastUpdateSeconds) {
        // Same thresholds as formatLastUpdateTime, but older times are shown with
        // formatMonthDateSmart, which drops the time of day on other days.
        long updateTime = lastUpdateSeconds * 1000L;
        long seconds = (getCurrentSeconds() - updateTime / 1000L);
        long dayDiff = seconds / HOUR / 24;
        long hourDiff = seconds / HOUR;
        long minDiff = seconds / 60;
        long secDiff = Math.max(seconds % 60, 1);

        if (minDiff >= 10 || hourDiff > 0 || dayDiff > 0) {
            return formatMonthDateSmart(context, new Date(updateTime));
        } else if (minDiff > 0 && minDiff < 10) {
            return context.getString(R.string.update_time_min_hint, minDiff);
        } else {
            return context.getString(R.string.update_time_second_hint);
        }
    }

    /**
     * @param context
     * @param updateTime 时间戳（毫秒）
     * @return
     */
    public static String formatLastUpdateTime(Context context, long updateTime) {
        // Takes milliseconds directly, unlike the int overload, which takes seconds.
        long seconds = (getCurrentSeconds() - updateTime / 1000L);
        long dayDiff = seconds / HOUR / 24;
        long hourDiff = seconds / HOUR;
        long minDiff = seconds / 60;
        long secDiff = Math.max(seconds % 60, 1);

        if (minDiff >= 10 || hourDiff > 0 || dayDiff > 0) {
            return formatFullDateSmart(context, new Date(updateTime));
        } else if (minDiff > 0 && minDiff < 10) {
            return context.getString(R.string.update_time_min_hint, minDiff);
        } else {
            return context.getString(R.string.update_time_second_hint);
        }
    }


    /**
     * toMillis(true) yields epoch milliseconds, and the integer division truncates them to whole
     * seconds.
     */
    public static long getCurrentSeconds() {
        Time time = new Time();

        time.setToNow();
        return time.toMillis(true) / 1000L;
    }

    /**
     * Year, month and day are compared in the default time zone. Today prints as H:mm, another day
     * of this year as "M月d日 HH:mm", and any other year with the year included.
     */
    public static String formatFullDateSmart(Context context, Date date) {
        Time timeDate = new Time();
        timeDate.set(date.getTime());

        Time timeToday = new Time();
        timeToday.setToNow();

        if (timeDate.year == timeToday.year) {
            if (timeDate.month == timeToday.month
                    && timeDate.monthDay == timeToday.monthDay)
                return TIME_FORMAT.format(date);
            else
                return getShortDateFormat(context).format(date);
        }

        return getDateFormat(context).format(date);
    }

    public static SimpleDateFormat getDateFormat(Context context) {
        // Rebuilt on first use, or when the default language no longer matches LANG_TYPE.
        if (DATE_FORMAT == null || !LANG_TYPE.equals(Locale.getDefault().getLanguage())) {
            DATE_FORMAT = new SimpleDateFormat(fullDatePattern, Locale.getDefault());
            LANG_TYPE = Locale.getDefault().getLanguage();
        }

        return DATE_FORMAT;
    }

    private static SimpleDateFormat getShortDateFormat(Context context) {
        if (SHORT_DATE_FORMAT == null || !LANG_TYPE.equals(Locale.getDefault().getLanguage())) {
            // Locale.US fixes the numeric fields to ASCII digits whatever the default locale is.
            SHORT_DATE_FORMAT = new SimpleDateFormat(shortDatePattern, Locale.US);
            LANG_TYPE = Locale.getDefault().getLanguage();
        }

        return SHORT_DATE_FORMAT;
    }

    private static SimpleDateFormat getMonthDateFormat(Context context) {
        if (MONTH_DATE_FORMAT == null || !LANG_TYPE.equals(Locale.getDefault().getLanguage())) {
            MONTH_DATE_FORMAT = new SimpleDateFormat(monthDatePattern, Locale.getDefault());
            LANG_TYPE = Locale.getDefault().getLanguage();
        }

        return MONTH_DATE_FORMAT;
    }

    /**
     * Same decision as formatFullDateSmart, except that other days of the current year show month
     * and day only.
     */
    public static String formatMonthDateSmart(Context context, Date date) {
        Time timeDate = new Time();
        timeDate.set(date.getTime());

        Time timeToday = new Time();
        timeToday.setToNow();

        if (timeDate.year == timeToday.year) {
            if (timeDate.month == timeToday.month
                    && timeDate.monthDay == timeToday.monthDay)
                return TIME_FORMAT.format(date);
            else
                return getMonthDateFormat(context).format(date);
        }

        return getDateFormat(context).format(date);
    }

    /**
     * 将毫秒数格式化为yyyy-M-d
     *
     * @param time
     * @return yyyy-M-d
     */
    public static String formatDateFromMsec(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Built with the default locale and time zone on each call, so output follows the device
        // settings.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d");
        return formatter.format(cal.getTime());
    }

    /**
     * 将毫秒数格式化为M月d日 E
     *
     * @param time
     * @return M月d日 E
     */
    public static String formatDateForTicket(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // "E" gives the weekday's short name in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日 E");
        return formatter.format(cal.getTime());
    }

    /**
     * 将毫秒数格式化为M月dd日
     *
     * @param time
     * @return M月dd日
     */
    public static String formatDateBonusMdd(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // "dd" pads the day to two digits while the month stays unpadded.
        SimpleDateFormat formatter = new SimpleDateFormat("M月dd日");
        return formatter.format(cal.getTime());
    }

    /**
     * 将毫秒数格式化为M月d日 E HH:mm
     *
     * @param time
     * @return M月d日 E HH:mm
     */
    public static String formatDepartDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("M月d日 E HH:mm");
        return formatter.format(cal.getTime());
    }

    /**
     * 将毫秒数格式化为 yyyy-M-d E
     *
     * @param time
     * @return yyyy-M-d E
     */
    public static String formatDate(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d E");
        return formatter.format(cal.getTime());
    }

    /**
     * 将毫秒数格式化为 M-d HH:mm
     *
     * @param time
     * @return M-d HH:mm
     */
    public static String formatDateForNotification(long time) {
        // Unlike its neighbours, this takes the Date straight from the millis without a Calendar,
        // with the same result.
        SimpleDateFormat formatter = new SimpleDateFormat("M-d HH:mm", Locale.getDefault());
        return formatter.format(new Date(time));
    }

    /**
     * 将毫秒数格式化为 yyyy-M-d HH:mm
     *
     * @param time
     * @return yyyy-M-d HH:mm
     */
    public static String formatDepartDateTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
        return formatter.format(cal.getTime());
    }

    /**
     * 将毫秒数格式化为yyyy-MM-dd HH:mm
     *
     * @param time
     * @return yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(cal.getTime());
    }

    /**
     * 毫秒数转换为时分 HH:mm
     *
     * @param time
     * @return HH:mm
     */
    public static String formatTime(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(cal.getTime());
    }

    public static String formatTravelDueToTime(long time) {
        // Month and day are both zero-padded here.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        return formatter.format(new Date(time));
    }

    /**
     * 格式化时间
     *
     * @param millis
     * @return
     */
    public static String customFormatDate(long millis) {
        // Compares calendar days in the default time zone. Today comes back as HTML markup from wrapHighlight. Tomorrow
        // and yesterday get plain labels, and other days get just formatDate.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(millis);
        // ZONE_OFFSET plus DST_OFFSET is the local offset in milliseconds. Dividing by 1000 gives
        // the seconds getJulianDay expects, so day numbers change at local midnight.
        int day = Time.getJulianDay(millis,
                (cal1.get(Calendar.ZONE_OFFSET) + cal1.get(Calendar.DST_OFFSET)) / 1000L);
        Calendar cal2 = Calendar.getInstance();
        int today = Time.getJulianDay(cal2.getTimeInMillis(),
                (cal2.get(Calendar.ZONE_OFFSET) + cal2.get(Calendar.DST_OFFSET)) / 1000L);
        StringBuilder stringBuilder = new StringBuilder();
        // The three branches cover every ordering of day and today, so a result is always
        // appended. Only a difference of exactly one day gets the tomorrow or yesterday label.
        if (day == today) {
            stringBuilder.append(wrapHighlight("今天", "("
                    + DateUtils.formatDate(millis) + ")"));
        } else if (day > today) {
            if (day - today == 1) {
                stringBuilder.append("明天(").append(DateUtils.formatDate(millis))
                        .append(")");
            } else {
                stringBuilder.append(DateUtils.formatDate(millis));
            }
        } else if (day < today) {
            if (today - day == 1) {
                stringBuilder.append("昨天(").append(DateUtils.formatDate(millis))
                        .append(")");
            } else {
                stringBuilder.append(DateUtils.formatDate(millis));
            }
        }
        return stringBuilder.toString();
    }

    public static String formatDayOfWeek(long milis) {
        String[] arr = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milis);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the table
        // directly. Sunday maps to the first entry.
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;

        if (dayOfWeek < 0) {
            dayOfWeek = 0;
        }
        return arr[dayOfWeek];
    }

    /**
     * 时间转换为yyyy-MM-dd
     *
     * @param time 毫秒数
     * @return
     */
    public static String formatDateSimple(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(cal.getTime());
    }

    public static String formatDateAndWeek(long milis) {
        // Joins the yyyy-MM-dd date and the weekday name from formatDayOfWeek with one space.
        return formatDateSimple(milis) + " " + formatDayOfWeek(milis);
    }

    public static String formatMonthAndTime(long milis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milis);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(cal.getTime());
    }

    public static String formatLocalMonthAndTime(long milis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milis);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        return format.format(cal.getTime());
    }

    public static String formatMonth(long milis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milis);
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        return format.format(cal.getTime());
    }

    private static String wrapHighlight(String s1, String s2) {
        // Builds HTML markup, so callers need an HTML-aware view to show the colour.
        String with = "<font color='#ff8800'>" + s1 + "</font>";
        return "<html>" + ("<body>" + with + s2 + "</body>") + "</html>";
    }

    public static Date parseDate(@NonNull String date) throws ParseException {
        // Uses the same pattern as formatDepartDateTime, so that output parses back to the same
        // minute. A string that doesn't fit the pattern throws ParseException.
        return new SimpleDateFormat("yyyy-M-d HH:mm", Locale.getDefault()).parse(date);
    }


}

/*
 * Stores a quiet period as start and end clock strings, defaulting to 23:00 and 7:00, plus an
 * integer mode. Callers read and write the times as minutes since midnight. The minute setters
 * reformat through a zero-padded pattern, so the copy constructor yields normalized strings such
 * as "07:00". equals and hashCode both work on minute values rather than on the raw strings.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class Quiet implements Serializable {

    private String startTime = "23:00";
    private String endTime = "7:00";
    private int quietMode;

    /**
     * Positional arguments are hour then minute, each padded to two digits. For example, 425
     * minutes becomes 7 and 5, which formats as "07:05".
     */
    private static final String TIME_PATTERN = "%1$02d:%2$02d";

    public Quiet() {
    }

    public Quiet(Quiet other) {
        this.quietMode = other.getQuietMode();
        this.setStartTimeMinute(other.getStartTimeMinute());
        this.setEndTimeMinute(other.getEndTimeMinute());
    }

    public int getQuietMode() {
        return quietMode;
    }

    public void setQuietMode(int quietMode) {
        this.quietMode = quietMode;
    }

    /**
     * Parses "H:MM" as hour*60+minute, so "23:30" gives 1410. A null string, or one whose colon is
     * missing or first, falls back to 1380. Non-numeric parts make Integer.valueOf throw
     * NumberFormatException.
     */
    public int getStartTimeMinute() {
        if(startTime != null && startTime.indexOf(":") > 0){
            String[] hourMinute = startTime.split(":");
            int hour = Integer.valueOf(hourMinute[0]);
            int minute = Integer.valueOf(hourMinute[1]);
            return hour*60 + minute;
        }
        // 没有设置时段的话，就使用默认值吧
        return 23*60;
    }

    public void setStartTimeMinute(int startTimeMinute) {
        this.startTime = translateMinuteToString(startTimeMinute);
    }

    /**
     * Uses the same parsing as getStartTimeMinute, but its fallback is 420, which is 7:00.
     */
    public int getEndTimeMinute() {
        if(endTime != null && endTime.indexOf(":") > 0){
            String[] hourMinute = endTime.split(":");
            int hour = Integer.valueOf(hourMinute[0]);
            int minute = Integer.valueOf(hourMinute[1]);
            return hour*60 + minute;
        }
        // 没有设置时段的话，就使用默认值吧
        return 7*60;
    }

    public void setEndTimeMinute(int endTimeMinute) {
        this.endTime = translateMinuteToString(endTimeMinute);
    }

    /**
     * Hours are not wrapped at 24, so 1500 minutes gives "25:00".
     */
    private String translateMinuteToString(int minute){
        return String.format(TIME_PATTERN, minute/60, minute %60);
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * The times are compared in minutes, so "7:00" equals the copy's "07:00".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Quiet)) return false;

        Quiet that = (Quiet) o;

        return quietMode == that.quietMode && getStartTimeMinute() == that.getStartTimeMinute()
                && getEndTimeMinute() == that.getEndTimeMinute();
    }

    /**
     * Built from the same three values that equals compares, so two objects that are equal also
     * hash alike.
     */
    @Override
    public int hashCode() {
        int result = quietMode;
        result = 31 * result + getStartTimeMinute();
        result = 31 * result + getEndTimeMinute();
        return result;
    }
}

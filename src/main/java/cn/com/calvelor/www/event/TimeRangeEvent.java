/*
 * Immutable message carrying a TimeRangeType plus a start and an end value in minutes. The single
 * constructor sets all three.
 */
package cn.com.calvelor.www.event;

/**
 * <p/>
 * 时间范围条件.
 */
public class TimeRangeEvent {

    public enum TimeRangeType {
        unknown, cancel, confirm
    }

    private final TimeRangeType timeRangeType;
    /**
     * The constructor assigns both fields after these initializers run, so each instance reports
     * the values it was given. No check puts start before end, so a pair such as 1380 to 420 is
     * accepted.
     */
    private int startMinute = 23 * 60;
    private int endMinute = 7 * 60;

    public TimeRangeEvent(TimeRangeType timeRangeType, int startMinute, int endMinute) {
        this.timeRangeType = timeRangeType;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    public TimeRangeType getTimeRangeType() {
        return timeRangeType;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndMinute() {
        return endMinute;
    }
}

/*
 * Schedule states, with a lookup that turns an int ordinal back into a state.
 */
package cn.com.calvelor.www.ui.hollobus.views;

public enum ScheduleStatus {
    RESERVEABLE,
    RESERVED,
    FULL,
    UNOPEN,
    NORMAL;

    /**
     * Only ordinals 0 to 3 are mapped, e.g. 2 gives FULL. NORMAL (4), negatives and larger values
     * give null.
     */
    public static ScheduleStatus getEScheduleStatus(int value) {
        if (value >= ScheduleStatus.RESERVEABLE.ordinal() && value <= ScheduleStatus.UNOPEN.ordinal()) {
            ScheduleStatus[] status = values();
            return status[value];
        }
        return null;
    }
}

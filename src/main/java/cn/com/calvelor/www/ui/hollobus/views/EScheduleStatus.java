/*
 * Lists schedule states. getEScheduleStatus maps codes 0 to 3 by ordinal to RESERVEABLE through
 * UNOPEN.
 */
package cn.com.calvelor.www.ui.hollobus.views;

public enum EScheduleStatus {
    RESERVEABLE, RESERVED, FULL, UNOPEN, NORMAL;

    public static EScheduleStatus getEScheduleStatus(int code) {
        EScheduleStatus eScheduleStatus;
        // Code 4 (NORMAL) and any out-of-range code give null.
        if (code >= 0 && code <= 3) {
            eScheduleStatus = values()[code];
        } else {
            eScheduleStatus = null;
        }
        return eScheduleStatus;
    }
}

/*
 * Day or Month. SeatUnlockTask sends a day request only for Day.
 */
package cn.com.calvelor.www.ui.hollobus;

import java.io.Serializable;

public enum TicketPeriod implements Serializable {
    Day, Month
}

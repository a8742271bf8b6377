/*
 * Two ticket kinds, by day and by month, separate from TicketPeriod.
 */
package cn.com.calvelor.www.ui.hollobus;

public enum TicketType {
    TICKET_TYPE_DAY, TICKET_TYPE_MONTH
}

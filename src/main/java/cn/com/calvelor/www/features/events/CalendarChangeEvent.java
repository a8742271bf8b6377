/*
 * Event carrying a Date; SimpleCalendarDialog posts it with the selected date when the user
 * accepts.
 */
package cn.com.calvelor.www.features.events;

import java.util.Date;

public class CalendarChangeEvent { // 日历的改变,回调该事件
    private Date date;

    public CalendarChangeEvent(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

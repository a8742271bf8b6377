package cn.com.calvelor.www.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * The days of a month that have tickets.
 */
public class TicketMapBean implements Serializable {

    private int year;
    private int month;
    private List<Integer> days;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public List<Integer> getDays() {
        return days;
    }

    public void setDays(List<Integer> days) {
        this.days = days;
    }
}

/*
 * Collects what a seat unlock needs. SeatUnlockTask reads the seat and schedule ids for Day, and
 * the line, year, month, seat and frequency for any other period.
 */
package cn.com.calvelor.www.ui.hollobus;

import java.util.List;

public class TicketSelection {
    private List<String> busScheduleIds;

    private int year;

    private int month;

    private String lineId;

    /**
     * SeatUnlockTask passes this int unchanged into both request types.
     */
    private int seat;

    private String frequency;

    /**
     * Defaults to Day, so a selection that is never given a period is unlocked by schedule ids.
     */
    private TicketPeriod period = TicketPeriod.Day;

    public List<String> getBusScheduleIds() {
        return busScheduleIds;
    }

    public void setBusScheduleIds(List<String> busScheduleIds) {
        this.busScheduleIds = busScheduleIds;
    }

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

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public TicketPeriod getPeriod() {
        return period;
    }

    public void setPeriod(TicketPeriod period) {
        this.period = period;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}

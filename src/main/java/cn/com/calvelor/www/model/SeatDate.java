/*
 * Describes one seat option: price, seat label, departure and arrival times, a schedule id and a
 * ticket color. Its natural order is by departure time, ascending, so lists of them can be sorted
 * with Collections.sort.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SeatDate implements Serializable,Comparable<SeatDate>{

    private double price;

    private String seat;

    /**
     * Only the departure time has a snake_case key. destAt, busScheduleId and ticketColor bind
     * under their Java names.
     */
    @JsonProperty("dept_at")
    private long deptAt;

    private long destAt;

    private String busScheduleId;

    private String ticketColor;

    public double getPrice() {
        return price;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public long getDeptAt() {
        return deptAt;
    }

    public long getDestAt() {
        return destAt;
    }

    public void setDeptAt(long deptAt) {
        this.deptAt = deptAt;
    }

    public String getBusScheduleId() {
        return busScheduleId;
    }

    public String getTicketColor() {
        return ticketColor;
    }

    public void setDestAt(long destAt) {
        this.destAt = destAt;
    }

    public void setBusScheduleId(String busScheduleId) {
        this.busScheduleId = busScheduleId;
    }

    public void setTicketColor(String ticketColor) {
        this.ticketColor = ticketColor;
    }

    /**
     * Compares with explicit less-than and greater-than tests, which avoids the overflow that
     * casting a long difference to int could cause. For example, this.deptAt 100 against another's
     * 200 gives -1. A null argument gives 1, treating this object as greater.
     */
    @Override
    public int compareTo(SeatDate another) {
        if(another != null){
            long deptAt = another.getDeptAt();
            // 按发车时间由小到大排序
            return deptAt > this.deptAt ? -1 : (deptAt < this.deptAt? 1:0);
        }
        return 1;
    }
}

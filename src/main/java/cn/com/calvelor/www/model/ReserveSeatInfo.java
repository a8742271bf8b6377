/*
 * Holds seat-reservation data that Jackson maps from JSON: a list of line schedules, a total seat
 * count and a list of per-seat statuses.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class ReserveSeatInfo implements Serializable {

    /**
     * Has a getter but no setter, so outside code cannot replace it; it is filled by
     * deserialization through the annotated field.
     */
    @JsonProperty("schedules")
    private List<LineSchedules> schedules;

    /**
     * 车辆座位总数
     */
    @JsonProperty("total_seat")
    private int totalSeat;

    /**
     * Like schedules, this list is read-only to callers and stays null when the "seats" key is
     * absent.
     */
    @JsonProperty("seats")
    private List<SeatStatus> seatStatuses;

    public int getTotalSeat() {
        return totalSeat;
    }

    public void setTotalSeat(int totalSeat) {
        this.totalSeat = totalSeat;
    }

    public List<LineSchedules> getSchedules() {
        return schedules;
    }

    public List<SeatStatus> getSeatStatuses() {
        return seatStatuses;
    }

}

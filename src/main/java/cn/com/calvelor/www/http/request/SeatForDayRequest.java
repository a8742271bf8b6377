package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Locks or releases one seat on the given bus schedules (day tickets).
 */
public class SeatForDayRequest {

    private int seat;
    @SerializedName("bus_schedule_ids")
    private List<String> busScheduleIds;

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public List<String> getBusScheduleIds() {
        return busScheduleIds;
    }

    public void setBusScheduleIds(List<String> busScheduleIds) {
        this.busScheduleIds = busScheduleIds;
    }
}

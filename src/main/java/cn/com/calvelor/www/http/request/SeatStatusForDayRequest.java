package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.BusSchedulesMap;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Seat map of the given line schedules (day tickets).
 */
public class SeatStatusForDayRequest {

    @SerializedName("schedule_ids")
    private List<BusSchedulesMap> scheduleIds;

    public List<BusSchedulesMap> getScheduleIds() {
        return scheduleIds;
    }

    public void setScheduleIds(List<BusSchedulesMap> scheduleIds) {
        this.scheduleIds = scheduleIds;
    }
}

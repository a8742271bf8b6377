package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A dated run and the bus assigned to it.
 */
public class BusSchedulesMap implements Serializable {

    @SerializedName("line_schedule_id")
    private String lineScheduleId;
    @SerializedName("bus_schedule_id")
    private String busScheduleId;

    public String getBusScheduleId() {
        return busScheduleId;
    }
}

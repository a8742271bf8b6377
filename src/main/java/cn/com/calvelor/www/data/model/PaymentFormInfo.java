package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The booking a bus contract is created from.
 */
public class PaymentFormInfo implements Serializable {

    @SerializedName("line_id")
    private String lineId;
    @SerializedName("depart_id")
    private String departId;
    @SerializedName("dest_id")
    private String destId;
    private int year;
    private int month;
    private int seat;
    private String frequency;
    @SerializedName("schedules_maps")
    private List<BusSchedulesMap> schedulesMaps;

    public String getLineId() {
        return lineId;
    }

    public String getDepartId() {
        return departId;
    }

    public String getDestId() {
        return destId;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getSeat() {
        return seat;
    }

    public List<BusSchedulesMap> getSchedulesMaps() {
        return schedulesMaps;
    }
}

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

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getDepartId() {
        return departId;
    }

    public void setDepartId(String departId) {
        this.departId = departId;
    }

    public String getDestId() {
        return destId;
    }

    public void setDestId(String destId) {
        this.destId = destId;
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

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public List<BusSchedulesMap> getSchedulesMaps() {
        return schedulesMaps;
    }

    public void setSchedulesMaps(List<BusSchedulesMap> schedulesMaps) {
        this.schedulesMaps = schedulesMaps;
    }
}

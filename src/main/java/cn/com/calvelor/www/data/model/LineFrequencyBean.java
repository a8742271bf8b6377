package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A departure time of a line ("HH:mm" in line_frequency_date) and the stops it runs between.
 */
public class LineFrequencyBean implements Serializable {

    @SerializedName("line_frequency_date")
    private String lineFrequencyDate;
    private int hour;
    private int minute;
    @SerializedName("begin_station_id")
    private String beginStationId;
    @SerializedName("end_station_id")
    private String endStationId;

    public String getLineFrequencyDate() {
        return lineFrequencyDate;
    }

    public void setLineFrequencyDate(String lineFrequencyDate) {
        this.lineFrequencyDate = lineFrequencyDate;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getBeginStationId() {
        return beginStationId;
    }

    public void setBeginStationId(String beginStationId) {
        this.beginStationId = beginStationId;
    }

    public String getEndStationId() {
        return endStationId;
    }

    public void setEndStationId(String endStationId) {
        this.endStationId = endStationId;
    }
}

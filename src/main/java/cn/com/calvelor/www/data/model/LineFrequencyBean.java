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
}

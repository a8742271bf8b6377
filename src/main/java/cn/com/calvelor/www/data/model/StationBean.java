package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A bus stop of a line. arrived_at is the "HH:mm" the bus reaches it; time_gap the minutes
 * from the previous stop.
 */
public class StationBean implements Serializable {

    @SerializedName("station_id")
    private String stationId;
    private String name;
    @SerializedName("short_name")
    private String shortName;
    private LocationBean location;
    private List<String> photos;
    @SerializedName("arrived_at")
    private String arrivedAt;
    @SerializedName("time_gap")
    private int timeGap;
}

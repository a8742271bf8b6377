/*
 * Live position report for a bus run, read by Gson: where the bus is, the next station and its
 * arrival time, and the end station and its arrival time. The class declares no constructor, so
 * Gson runs the field initializers, and any key missing from the JSON keeps the placeholder text
 * set here.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegularBusLocation implements Serializable {
    @SerializedName("position")
    private String description = "幸福大街";
    @SerializedName("lastlocation")
    private double[] lastLocation;
    @SerializedName("station_name")
    private String nextStation = "回龙观";
    @SerializedName("station_arrive_time")
    private String nextStationArriveAt = "7:45";
    @SerializedName("station_location")
    private double[] nextStationLocation;
    @SerializedName("end_station_name")
    private String destination = "海淀图书馆";
    @SerializedName("station_end_time")
    private String destinationArriveAt = "9:25";
    private Integer flag;

    public String getDescription() {
        return description;
    }

    public double getLongitude() {
        // Coordinate arrays are read as [longitude, latitude]. A null array gives 0, and an array
        // shorter than two elements would throw.
        return lastLocation == null ? 0 : lastLocation[0];
    }
    public double getLatitude() {
        return lastLocation == null ? 0 : lastLocation[1];
    }

    public String getNextStation() {
        return nextStation;
    }

    public String getNextStationArriveAt() {
        return nextStationArriveAt;
    }

    public double getNextStationLatitude(){
        return nextStationLocation == null ? 0 : nextStationLocation[1];
    }

    public double getNextStationLongitude(){
        return nextStationLocation == null ? 0 : nextStationLocation[0];
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationArriveAt() {
        return destinationArriveAt;
    }

    public double[] getNextStationLocation() {
        return nextStationLocation;
    }

    public int getFlag() {
        // A missing or null flag key reads as 0.
        return flag == null ? 0 : flag;
    }

}

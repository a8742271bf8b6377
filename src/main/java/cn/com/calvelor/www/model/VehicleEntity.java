/*
 * Describes a bus assigned to a schedule, bound from JSON keys such as bus_id and total_seat. It
 * exposes only getters, and each returns its field as stored except getPlate.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class VehicleEntity implements Serializable {
    @JsonProperty("bus_id")
    private String busId;
    @JsonProperty("bus_schedule_id")
    private String busScheduleId;
    private String name;
    private String plate;
    @JsonProperty("total_seat")
    private int totalSeat;
    @JsonProperty("bus_photo")
    private String busPhoto;
    @JsonProperty("driver_id")
    private String driverId;

    public String getBusId() {
        return busId;
    }

    public String getBusScheduleId() {
        return busScheduleId;
    }

    public String getName() {
        return name;
    }

    public String getPlate() {
        // Turns a null plate into an empty string so it can be shown without a null check; the
        // other string getters may return null.
        return (null == plate) ? "" : plate;
    }

    public String getBusPhoto() {
        return busPhoto;
    }

    public String getDriverId() {
        return driverId;
    }

    public int getTotalSeat() {
        return totalSeat;
    }

}

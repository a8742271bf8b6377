/*
 * Serializable bus description filled from JSON, with snake_case keys bound through JsonProperty,
 * such as total_seat to totalSeat, plus plate, name and the passenger list. Only the schedule id,
 * seat count and passengers have setters.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class BusInfo implements Serializable{

    @JsonProperty("bus_schedule_id")
    private String busScheduleId;
    private String plate;
    private String name;


    @JsonProperty("driver_id")
    private String driverId;
    @JsonProperty("bus_photo")
    private String busPhoto;
    @JsonProperty("bus_id")
    private String busId;

    @JsonProperty("total_seat")
    private int totalSeat;

    /**
     * Carries no JsonProperty, so it binds under its own property name, passengers.
     */
    private List<Passenger> passengers;


    public String getBusScheduleId() {
        return busScheduleId;
    }

    public void setBusScheduleId(String busScheduleId) {
        this.busScheduleId = busScheduleId;
    }

    public int getTotalSeat() {
        return totalSeat;
    }

    public void setTotalSeat(int totalSeat) {
        this.totalSeat = totalSeat;
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    public String getPlate() {
        return plate;
    }

    public String getBusPhoto() {
        return busPhoto;
    }


    public String getDriverId() {
        return driverId;
    }

    public String getBusId() {
        return busId;
    }


    public String getName() {
        return name;
    }


}

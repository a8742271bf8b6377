/*
 * Mutable holder for a booking in progress: year and month, departure and destination station ids,
 * a line id, a seat and the chosen schedules. The strings and the schedule list stay null until
 * set.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;
import java.util.List;

/**
 * 保存用户填写的预约信息
 */
public class BookingFormEntity implements Serializable {


    private int year;
    private int month;

    private String departureStationId;
    private String destinationStationId;
    private String lineId;

    /**
     * Starts at -1 rather than 0, so an unset seat stays distinct from a seat value of 0.
     */
    private int seat = -1;

    private List<LineSchedules> schedules;

    public BookingFormEntity (){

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


    public String getDepartureStationId() {
        return departureStationId;
    }

    public void setDepartureStationId(String departureStationId) {
        this.departureStationId = departureStationId;
    }

    public String getDestinationStationId() {
        return destinationStationId;
    }

    public void setDestinationStationId(String destinationStationId) {
        this.destinationStationId = destinationStationId;
    }

    public List<LineSchedules> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<LineSchedules> schedules) {
        this.schedules = schedules;
    }


    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }
}

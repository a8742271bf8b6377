/*
 * Holds a snapshot of a vehicle's live position as Jackson maps it from JSON: the car, its
 * coordinates, a position text, the destination and next station names, their arrival times, and a
 * finished flag. The destination arrival time is a long while the next-station arrival time is a
 * String. A caller comparing the two must therefore convert one of them first. Every member is a
 * plain getter or setter.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class RealLocInfo implements Serializable {

    @JsonProperty("car")
    private CarInfo carInfo;

    @JsonProperty("cur_loc")
    private Location locInfo;

    @JsonProperty("cur_pos")
    private String curPos;

    /**
     * Numeric, unlike nextStationArriveTime below, which arrives as text.
     */
    @JsonProperty("dest_station_arrive_time")
    private long  destArriveTime;

    @JsonProperty("dest_station_name")
    private String destStationName;

    @JsonProperty("next_station_arrive_time")
    private String nextStationArriveTime;

    @JsonProperty("next_station_name")
    private String nextStationName;

    /**
     * Has no JsonProperty annotation, so Jackson binds it under its Java name "finished", which
     * happens to match its JSON key.
     */
    private int finished;

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public Location getLocInfo() {
        return locInfo;
    }

    public void setLocInfo(Location locInfo) {
        this.locInfo = locInfo;
    }

    public String getCurPos() {
        return curPos;
    }

    public void setCurPos(String curPos) {
        this.curPos = curPos;
    }

    public long getDestArriveTime() {
        return destArriveTime;
    }

    public void setDestArriveTime(long destArriveTime) {
        this.destArriveTime = destArriveTime;
    }

    public String getDestStationName() {
        return destStationName;
    }

    public void setDestStationName(String destStationName) {
        this.destStationName = destStationName;
    }

    public int getFinished() {
        return finished;
    }

    public void setFinished(int finished) {
        this.finished = finished;
    }

    public String getNextStationArriveTime() {
        return nextStationArriveTime;
    }

    public void setNextStationArriveTime(String nextStationArriveTime) {
        this.nextStationArriveTime = nextStationArriveTime;
    }

    public String getNextStationName() {
        return nextStationName;
    }

    public void setNextStationName(String nextStationName) {
        this.nextStationName = nextStationName;
    }
}

/*
 * Holds a real-time position report: coordinates, current position text, destination and next
 * station names with their arrival times as strings, a finished flag, a status code, and a status
 * message. Unlike RealLocInfo it does not implement Serializable and stores the destination
 * arrival time as a String. Only the location carries a JSON key annotation. Under Jackson's
 * default naming, the other fields bind to keys spelled like their Java names, such as curPos.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 实时定位
 */
public class RealTime {

    /**
     * Uses the same "cur_loc" key as RealLocInfo's locInfo, so both classes read coordinates from
     * the same key.
     */
    @JsonProperty("cur_loc")
    private Location location;

    /**
     * 当前位置
     */
    private String curPos;

    /**
     * 到达目的时间
     */
    private String destStationArriveTime;

    /**
     * 目的站点名称
     */
    private String destStationName;

    /**
     * 是否结束 1已结束
     */
    private int finished;

    /**
     * 实际下一站点的到达时间
     */
    private String nextStationArriveTime;

    /**
     * 下一站点
     */
    private String nextStationName;

    /**
     * 当前状态 -1 未发车 0 未登录 1正常
     */
    private int status;


    /**
     * 当status=-1时，会传递此字段，表示下一班车到达时间
     */
    private String statusMessage;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public String getCurPos() {
        return curPos;
    }

    public void setCurPos(String curPos) {
        this.curPos = curPos;
    }

    public String getDestStationArriveTime() {
        return destStationArriveTime;
    }

    public void setDestStationArriveTime(String destStationArriveTime) {
        this.destStationArriveTime = destStationArriveTime;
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

    /**
     * Callers should check this code before trusting the position fields. A status other than
     * normal may arrive without usable location data.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Stays null when the payload does not include it, which is expected for any status other than
     * -1.
     */
    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}

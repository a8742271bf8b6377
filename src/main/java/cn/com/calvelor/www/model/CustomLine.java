/*
 * Holds a requested line as an id, two Location references and two time strings, all stored and
 * returned unchanged without checks.
 */
package cn.com.calvelor.www.model;

/**
 * The user's own requested line: start and end point and the two times, as "HH:mm".
 */
public class CustomLine {

    private String lineId;
    /**
     * The setter keeps the given object itself, so later changes to that Location show here.
     */
    private Location startLoc;
    private Location endLoc;
    /**
     * Not parsed; zero-padded "HH:mm" text sorts in time order, "09:30" before "18:00".
     */
    private String startTime;
    private String endTime;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public Location getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(Location startLoc) {
        this.startLoc = startLoc;
    }

    public Location getEndLoc() {
        return endLoc;
    }

    public void setEndLoc(Location endLoc) {
        this.endLoc = endLoc;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}

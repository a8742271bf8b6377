/*
 * Holds one trip rating as three float star levels, the text and a timestamp, each stored and
 * returned unchanged with no range check.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * The user's rating of a trip: overall, bus environment and driver service levels (stars), the
 * text and when it was given (seconds).
 */
public class CommentInfo implements Serializable {

    /**
     * Float, so a half star such as 4.5 passes through unchanged.
     */
    private float level;
    private float busEnvLevel;
    private float driverSvcLevel;
    private String comment;
    /**
     * Seconds: a millisecond clock value must be divided by 1000 first, so 1700000000000 ms is
     * stored as 1700000000.
     */
    private long commentStamp;

    public float getLevel() {
        return level;
    }

    public void setLevel(float level) {
        this.level = level;
    }

    public float getBusEnvLevel() {
        return busEnvLevel;
    }

    public void setBusEnvLevel(float busEnvLevel) {
        this.busEnvLevel = busEnvLevel;
    }

    public float getDriverSvcLevel() {
        return driverSvcLevel;
    }

    public void setDriverSvcLevel(float driverSvcLevel) {
        this.driverSvcLevel = driverSvcLevel;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCommentStamp() {
        return commentStamp;
    }

    public void setCommentStamp(long commentStamp) {
        this.commentStamp = commentStamp;
    }
}

package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

/**
 * Locks, releases or looks up a seat of a line for a whole month at one departure time
 * (frequency).
 */
public class SeatForMonthRequest {

    @SerializedName("line_id")
    private String lineId;
    private int year;
    private int month;
    private int seat;
    private String frequency;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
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

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }
}

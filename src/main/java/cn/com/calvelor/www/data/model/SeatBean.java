/*
 * A seat with its number, state, row and column. Seat number and state can be read and changed,
 * while row and column have no accessors.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A seat of a bus and its state.
 */
public class SeatBean implements Serializable {

    @SerializedName("seat_num")
    private int seatNum;
    private int status;
    private int row;
    private int column;

    public int getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

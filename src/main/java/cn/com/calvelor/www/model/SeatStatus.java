package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * One seat of a bus and its state as the seat chooser uses it: 0 taken, 1 free, 2 the user's.
 */
public class SeatStatus implements Serializable {

    private int seat;
    private int status;

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

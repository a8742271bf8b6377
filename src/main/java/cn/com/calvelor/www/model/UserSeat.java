/*
 * Pairs a bus schedule id with a seat number that starts at -1.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class UserSeat implements Serializable{
    private String busScheduleId;
    private int seat = -1;

    public String getBusScheduleId() {
        return busScheduleId;
    }

    public void setBusScheduleId(String busScheduleId) {
        this.busScheduleId = busScheduleId;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setUserSeat(UserSeat userSeat) {
        if (null == userSeat)
            return;
        // Copies both fields only from a non-null source whose seat is -1 or above; for example a
        // source seat of -2 leaves this object unchanged, while -1 is copied.
        if (userSeat.getSeat() < -1)
            return;
        this.busScheduleId = userSeat.getBusScheduleId();
        this.seat = userSeat.getSeat();
    }
}

/*
 * Pairs a seat number with the UserInfo of its passenger, both set through plain setters.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class Passenger implements Serializable {
    private int seat;
    private UserInfo user;

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

}

package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * Result of locking a bicycle: state, the charge of the ride and the balance left.
 */
public class BicycleLockInfo implements Serializable {

    private int state;
    private float charge;
    private float balance;

    public void setState(int state) {
        this.state = state;
    }

    public float getCharge() {
        return charge;
    }

    public void setCharge(float charge) {
        this.charge = charge;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}

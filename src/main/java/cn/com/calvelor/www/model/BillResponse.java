/*
 * Generic bill page from a response: a timestamp, a float balance and a list of bills of type T;
 * only the list has a setter.
 */
package cn.com.calvelor.www.model;

import java.util.List;

public class BillResponse<T> {


    private long timestamp;
    private float balance;
    private List<T> bills;

    public long getTimestamp() {
        return timestamp;
    }

    public List<T> getBills() {
        return bills;
    }


    public float getBalance() {
        return balance;
    }

    public void setBills(List<T> bills) {
        this.bills = bills;
    }
}

/*
 * Holds two ticket counts, current and next, exposed through getters only.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class PaidTicket implements Serializable {

    private int next;

    private int current;

    public int getNext() {
        return next;
    }

    public int getCurrent() {
        return current;
    }
}

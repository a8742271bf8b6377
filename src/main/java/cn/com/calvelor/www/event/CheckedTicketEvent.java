/*
 * Serializable event naming a ticket kind as a string.
 */
package cn.com.calvelor.www.event;

import java.io.Serializable;

public class CheckedTicketEvent implements Serializable {

    public static final String TYPE_BUS = "bus";
    public static final String TYPE_SHUTTLE = "shuttle";

    private String type;

    /**
     * Accepts any string; TYPE_BUS and TYPE_SHUTTLE are offered but not enforced.
     */
    public CheckedTicketEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

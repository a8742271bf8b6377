/*
 * A mutable pair of ticket id and check time, mapped to the ticket_id and check_time keys.
 * checkTime is a long, like the check times on BusTicket and ShuttleTicket.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket checked on the bus and when.
 */
public class TicketCheckInfo implements Serializable {

    @SerializedName("ticket_id")
    private String ticketId;
    @SerializedName("check_time")
    private long checkTime;

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }
}

/*
 * Ticket id, contract id, line code, creation time and status of one shuttle ticket, read from the
 * server. Only the ticket id has a getter.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Detail of a shuttle ticket.
 */
public class ShuttleTicketDetailBean implements Serializable {

    @SerializedName("ticket_id")
    private String ticketId;
    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("create_time")
    private long createTime;
    private int status;

    public String getTicketId() {
        return ticketId;
    }
}

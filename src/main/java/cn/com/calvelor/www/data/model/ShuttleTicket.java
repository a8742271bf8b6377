/*
 * A shuttle ticket read from the server with its line, status and times. Status, check time and
 * the uploaded flag have setters, so the ticket can be changed in place.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * A shuttle ticket. uploaded marks tickets whose check was reported.
 */
public class ShuttleTicket extends Ticket {

    @SerializedName("ticket_id")
    private String ticketId;
    @SerializedName("contract_id")
    private String contractId;
    private int status;
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("check_time")
    private long checkTime;
    /**
     * Null when the reply has no shuttle_line key.
     */
    @SerializedName("shuttle_line")
    private ShuttleLineBean shuttleLine;
    /**
     * Has no SerializedName, so Gson maps it from an uploaded key; it is false when none is sent.
     */
    private boolean uploaded;

    public String getTicketId() {
        return ticketId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public ShuttleLineBean getShuttleLine() {
        return shuttleLine;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}

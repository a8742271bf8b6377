/*
 * Gson request body that sends the checked tickets under the JSON key shuttle_tickets; the field
 * stays null until setShuttleTickets is called.
 */
package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.ShuttleTicket;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shuttle tickets checked on the device.
 */
public class CheckShuttleTicketRequest {

    @SerializedName("shuttle_tickets")
    private List<ShuttleTicket> shuttleTickets;

    public List<ShuttleTicket> getShuttleTickets() {
        return shuttleTickets;
    }

    public void setShuttleTickets(List<ShuttleTicket> shuttleTickets) {
        this.shuttleTickets = shuttleTickets;
    }
}

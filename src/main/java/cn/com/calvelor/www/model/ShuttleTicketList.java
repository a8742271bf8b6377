/*
 * Wraps the list of shuttle tickets mapped from the JSON key "shuttle_tickets". The list stays
 * null when that key is absent.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class ShuttleTicketList implements Serializable {

    @JsonProperty("shuttle_tickets")
    private List<ShuttleTicket> shuttleTickets;

    public List<ShuttleTicket> getShuttleTickets() {
        return shuttleTickets;
    }

    public void setShuttleTickets(List<ShuttleTicket> shuttleTickets) {
        this.shuttleTickets = shuttleTickets;
    }
}

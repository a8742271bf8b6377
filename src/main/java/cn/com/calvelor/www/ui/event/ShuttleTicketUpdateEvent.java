/*
 * Carries one shuttle ticket like ShuttleTicketEvent, but as a separate type, so subscribers of
 * one type never receive the other.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.ShuttleTicket;

public class ShuttleTicketUpdateEvent {

    private ShuttleTicket ticket;

    public ShuttleTicketUpdateEvent(ShuttleTicket ticket) {
        this.ticket = ticket;
    }

    public ShuttleTicket getTicket() {
        return ticket;
    }

}

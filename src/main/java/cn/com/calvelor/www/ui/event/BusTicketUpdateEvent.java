/*
 * Carries one bus ticket like BusTicketEvent, but as a separate type, so subscribers of one type
 * never receive the other.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.BusTicket;

public class BusTicketUpdateEvent {

    private BusTicket ticket;

    public BusTicketUpdateEvent(BusTicket ticket) {
        this.ticket = ticket;
    }

    public BusTicket getTicket() {
        return ticket;
    }

}

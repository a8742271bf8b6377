/*
 * Carries one shuttle ticket to subscribers; the reference is fixed at construction, with no
 * setter.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.ShuttleTicket;

public class ShuttleTicketEvent {

    private ShuttleTicket ticket;

    public ShuttleTicketEvent(ShuttleTicket ticket) {
        this.ticket = ticket;
    }

    public ShuttleTicket getTicket() {
        return ticket;
    }

}

/*
 * Carries one bus ticket to subscribers; the reference is fixed at construction, with no setter.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.BusTicket;

public class BusTicketEvent {

    private BusTicket ticket;

    public BusTicketEvent(BusTicket ticket) {
        this.ticket = ticket;
    }

    public BusTicket getTicket() {
        return ticket;
    }

}

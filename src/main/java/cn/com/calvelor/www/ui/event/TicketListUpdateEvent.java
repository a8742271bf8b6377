/*
 * Same payload as TicketListEvent under a distinct type, so update subscribers and list
 * subscribers are dispatched separately; the list is stored as passed.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.Ticket;

import java.util.List;

public class TicketListUpdateEvent {

    private List<Ticket> tickets;

    public TicketListUpdateEvent(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

}

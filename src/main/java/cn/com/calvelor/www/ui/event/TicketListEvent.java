/*
 * Carries a list of tickets stored as passed, so later changes the poster makes to that list show
 * through getTickets.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.Ticket;

import java.util.List;

public class TicketListEvent {

    private List<Ticket> tickets;

    public TicketListEvent(List<Ticket> tickets) {
        this.tickets = tickets;
    }

    public List<Ticket> getTickets() {
        return tickets;
    }

}

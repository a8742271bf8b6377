/*
 * Event object carrying a list of bus tickets, received by BusTicketsSubscriber handlers.
 */
package cn.com.calvelor.www.ui.home.event;

import cn.com.calvelor.www.data.model.BusTicket;

import java.util.List;

public class BusTicketsEvent {

    private List<BusTicket> tickets;

    public BusTicketsEvent(List<BusTicket> tickets) {
        this.tickets = tickets;
    }

    public List<BusTicket> getTickets() {
        return tickets;
    }
}

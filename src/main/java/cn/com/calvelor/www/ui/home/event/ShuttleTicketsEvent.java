/*
 * Event object carrying a list of shuttle tickets, received by ShuttleTicketsSubscriber handlers
 * through the Guava event bus.
 */
package cn.com.calvelor.www.ui.home.event;

import cn.com.calvelor.www.data.model.ShuttleTicket;

import java.util.List;

public class ShuttleTicketsEvent {

    private List<ShuttleTicket> tickets;

    public ShuttleTicketsEvent(List<ShuttleTicket> tickets) {
        this.tickets = tickets;
    }

    public List<ShuttleTicket> getTickets() {
        return tickets;
    }
}

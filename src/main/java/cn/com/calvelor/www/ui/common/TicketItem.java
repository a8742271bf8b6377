package cn.com.calvelor.www.ui.common;

import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;

import java.io.Serializable;

/**
 * One page of the ticket display: a bus ticket or a shuttle ticket.
 */
public class TicketItem implements Serializable {

    private BusTicket busTicket;
    private ShuttleTicket shuttleTicket;

    public TicketItem(BusTicket busTicket) {
        this.busTicket = busTicket;
    }

    public TicketItem(ShuttleTicket shuttleTicket) {
        this.shuttleTicket = shuttleTicket;
    }

    public BusTicket getBusTicket() {
        return busTicket;
    }

    public ShuttleTicket getShuttleTicket() {
        return shuttleTicket;
    }
}

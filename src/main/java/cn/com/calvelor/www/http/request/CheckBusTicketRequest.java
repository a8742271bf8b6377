package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.TicketCheckInfo;

import java.util.List;

/**
 * Bus tickets checked on the device, each with its check time.
 */
public class CheckBusTicketRequest {

    private List<TicketCheckInfo> tickets;

    public List<TicketCheckInfo> getTickets() {
        return tickets;
    }

    public void setTickets(List<TicketCheckInfo> tickets) {
        this.tickets = tickets;
    }
}

/*
 * Gson maps a ticket reply onto this class, with bus and shuttle tickets as two separate lists
 * beside the fields DataResponse reads.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TicketResponse extends DataResponse {

    @SerializedName("bus_tickets")
    private List<BusTicket> busTickets;
    @SerializedName("shuttle_tickets")
    private List<ShuttleTicket> shuttleTickets;

    /**
     * Returned as parsed, so null when the reply has no "bus_tickets" key.
     */
    public List<BusTicket> getBusTickets() {
        return busTickets;
    }

    public List<ShuttleTicket> getShuttleTickets() {
        return shuttleTickets;
    }
}

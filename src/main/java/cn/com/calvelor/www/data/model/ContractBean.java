/*
 * Wraps one entry of a ticket list, holding a BusTicket or a ShuttleTicket, with type telling
 * which.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A ticket of the ticket list: type 0 bus, 1 shuttle.
 */
public class ContractBean implements Serializable {

    /**
     * The constructors set 0 with a bus ticket and 1 with a shuttle ticket. setType and the ticket
     * setters are independent, so callers using them must keep type in agreement.
     */
    private int type;
    @SerializedName("bus_ticket")
    private BusTicket busTicket;
    @SerializedName("shuttle_ticket")
    private ShuttleTicket shuttleTicket;

    public void setType(int type) {
        this.type = type;
    }

    public BusTicket getBusTicket() {
        return busTicket;
    }

    public void setBusTicket(BusTicket busTicket) {
        this.busTicket = busTicket;
    }

    public ShuttleTicket getShuttleTicket() {
        return shuttleTicket;
    }

    public void setShuttleTicket(ShuttleTicket shuttleTicket) {
        this.shuttleTicket = shuttleTicket;
    }

    /**
     * Starts with type 0 and no ticket, for Gson or for filling by setters.
     */
    public ContractBean() {
    }

    public ContractBean(BusTicket busTicket) {
        this.type = 0;
        this.busTicket = busTicket;
    }

    public ContractBean(ShuttleTicket shuttleTicket) {
        this.type = 1;
        this.shuttleTicket = shuttleTicket;
    }
}

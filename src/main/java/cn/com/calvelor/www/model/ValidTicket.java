/*
 * Holds the bus and shuttle tickets of a JSON response and exposes them as Voucher lists, which
 * requires both TicketMulti and ShuttleTicket to be Voucher types. Each list getter below builds a
 * new list, so adding to or removing from the result leaves the fields untouched.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ValidTicket {
    @JsonProperty("bus_tickets")
    private List<TicketMulti> busTickets;

    @JsonProperty("shuttle_tickets")
    private List<ShuttleTicket> shuttleTickets;

    public ValidTicket() {

    }

    public List<TicketMulti> getBusTickets() {
        return busTickets;
    }

    public void setBusTickets(List<TicketMulti> busTickets) {
        this.busTickets = busTickets;
    }

    public List<ShuttleTicket> getShuttleTickets() {
        return shuttleTickets;
    }

    public void setShuttleTickets(List<ShuttleTicket> shuttleTickets) {
        this.shuttleTickets = shuttleTickets;
    }

    /**
     * Never returns null: with both lists missing or empty the result is an empty list; otherwise
     * bus tickets come before shuttle tickets.
     */
    public List<Voucher> getAllVouchers() {
        List<Voucher> vouchers = new ArrayList<>();
        if (null != busTickets && busTickets.size() != 0)
            vouchers.addAll(busTickets);
        if (null != shuttleTickets && shuttleTickets.size() != 0)
            vouchers.addAll(shuttleTickets);
        return vouchers;
    }

    /**
     * Unlike getAllVouchers, returns null rather than an empty list when there are no bus tickets;
     * getShuttleVouchers does the same for shuttle tickets.
     */
    public List<Voucher> getBusVouchers() {
        if (null == busTickets || busTickets.size() == 0)
            return null;
        List<Voucher> vouchers = new ArrayList<>();
        vouchers.addAll(busTickets);
        return vouchers;
    }

    public List<Voucher> getShuttleVouchers() {
        if (null == shuttleTickets || shuttleTickets.size() == 0)
            return null;
        List<Voucher> vouchers = new ArrayList<>();
        vouchers.addAll(shuttleTickets);
        return vouchers;
    }
}

package cn.com.calvelor.www.model;

import java.util.List;

/**
 * One page of the user's travel orders with the server timestamp it was taken at.
 */
public class TravelContract {

    private long timestamp;
    private List<TravelTicketInfo> contracts;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<TravelTicketInfo> getContracts() {
        return contracts;
    }

    public void setContracts(List<TravelTicketInfo> contracts) {
        this.contracts = contracts;
    }
}

package cn.com.calvelor.www.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of past trips, bus contracts (ContractMulti) and shuttle tickets (ShuttleTicket) mixed
 * in server order, with the server timestamp.
 */
public class HistoryContractList {

    private long timestamp;
    private List<Object> contracts = new ArrayList<>();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Object> getContracts() {
        return contracts;
    }

    /**
     * An entry that could not be read (null) is skipped, so the list holds only real trips.
     */
    public void addData(ContractMulti contract) {
        if (contract != null) contracts.add(contract);
    }

    public void addData(ShuttleTicket ticket) {
        if (ticket != null) contracts.add(ticket);
    }
}

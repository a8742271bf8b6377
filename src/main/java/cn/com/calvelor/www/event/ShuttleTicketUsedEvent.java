package cn.com.calvelor.www.event;

/**
 * Posted when a shuttle ticket has been used (status 2). isChecked tells whether the server took
 * the check; the ticket window sets it once the check mission has finished.
 */
public class ShuttleTicketUsedEvent {

    public boolean isChecked;

    private int status;
    private String lineId;
    private String contractId;
    private int viewId;

    /**
     * viewId is the id of the view the ticket was used from.
     */
    public ShuttleTicketUsedEvent(int status, String lineId, String contractId, int viewId) {
        this.status = status;
        this.lineId = lineId;
        this.contractId = contractId;
        this.viewId = viewId;
    }

    public int getStatus() {
        return status;
    }

    public String getLineId() {
        return lineId;
    }

    public String getContractId() {
        return contractId;
    }
}

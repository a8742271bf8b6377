/*
 * Holds a lock record to send to the server; it has setters only, so it is filled in code rather
 * than read back.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A lock that still has to be reported to the server.
 */
public class BicycleLockHistoryInfo implements Serializable {

    @SerializedName("contract_id")
    private String contractId;
    /**
     * Sent under the lock_time key; its unit is not fixed here.
     */
    @SerializedName("lock_time")
    private long lockTime;
    @SerializedName("report_type")
    private int reportType;
    /**
     * The field is named loc, so with no SerializedName the location goes under the key loc.
     */
    private LocationBean loc;

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setLoc(LocationBean loc) {
        this.loc = loc;
    }
}

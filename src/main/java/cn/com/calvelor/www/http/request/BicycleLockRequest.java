package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.LocationBean;

import com.google.gson.annotations.SerializedName;

/**
 * Reports that the bicycle of a contract was locked; lock time in Unix seconds.
 */
public class BicycleLockRequest {

    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("lock_time")
    private long lockTime;
    @SerializedName("report_type")
    private int reportType;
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

package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A bicycle; while it is ridden also the contract and the time (seconds) it was picked up.
 */
public class BicycleInfoBean implements Serializable {

    private String id;
    @SerializedName("bicycle_code")
    private String bicycleCode;
    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("pick_up_at")
    private long pickUpAt;
    private LocationBean location;
    @SerializedName("lock_info")
    private LockInfoBean lockInfo;

    public String getContractId() {
        return contractId;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }

    public LockInfoBean getLockInfo() {
        return lockInfo;
    }
}

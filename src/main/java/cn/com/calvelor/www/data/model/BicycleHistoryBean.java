package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A past ride.
 */
public class BicycleHistoryBean implements Serializable {

    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("bicycle_code")
    private String bicycleCode;
    @SerializedName("pick_up_at")
    private long pickUpAt;
    private float charge;
    @SerializedName("cursor_id")
    private long cursorId;

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public String getBicycleCode() {
        return bicycleCode;
    }

    public void setBicycleCode(String bicycleCode) {
        this.bicycleCode = bicycleCode;
    }

    public long getPickUpAt() {
        return pickUpAt;
    }

    public void setPickUpAt(long pickUpAt) {
        this.pickUpAt = pickUpAt;
    }

    public float getCharge() {
        return charge;
    }

    public void setCharge(float charge) {
        this.charge = charge;
    }

    public long getCursorId() {
        return cursorId;
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }
}

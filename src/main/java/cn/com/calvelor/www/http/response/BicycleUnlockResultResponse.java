package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class BicycleUnlockResultResponse extends DataResponse {

    @SerializedName("contract_id")
    private String contractId;
    @SerializedName("pick_up_at")
    private long pickUpAt;

    public String getContractId() {
        return contractId;
    }

    public long getPickUpAt() {
        return pickUpAt;
    }
}

/*
 * A shuttle line as read from the server: id, code, contract, status, business hours as two
 * strings, and its ShuttleStation stops. Only the code and the two hour strings have getters.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A shuttle line and its stops. "lind_id" is the key the server sends.
 */
public class ShuttleLineBean implements Serializable {

    /**
     * The field can be renamed freely, but the annotation value must stay lind_id for Gson to fill
     * it.
     */
    @SerializedName("lind_id")
    private String lindId;
    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("contract_id")
    private String contractId;
    private int status;
    @SerializedName("business_hour")
    private String businessHour;
    @SerializedName("business_end")
    private String businessEnd;
    private List<ShuttleStation> stations;

    public String getLineCode() {
        return lineCode;
    }

    public String getBusinessHour() {
        return businessHour;
    }

    public String getBusinessEnd() {
        return businessEnd;
    }
}

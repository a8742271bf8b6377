/*
 * Holds one past ride read from JSON: contract, bicycle code, pick-up time, charge and the cursor
 * id used to page the history.
 */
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
    /**
     * The only field with a getter; a page's cursor id is what the next page request passes as its
     * cursor.
     */
    @SerializedName("cursor_id")
    private long cursorId;

    public long getCursorId() {
        return cursorId;
    }
}

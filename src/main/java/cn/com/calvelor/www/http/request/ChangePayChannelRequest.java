/*
 * Same shape as the cancel body: one order id, serialized by Gson under the key order_id.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class ChangePayChannelRequest {

    @SerializedName("order_id")
    private String orderId;

    public ChangePayChannelRequest(String orderId) {
        this.orderId = orderId;
    }
}

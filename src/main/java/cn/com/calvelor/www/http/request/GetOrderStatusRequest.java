/*
 * Gson body holding one order id under the key order_id, set only by the constructor.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class GetOrderStatusRequest {

    @SerializedName("order_id")
    private String orderId;

    public GetOrderStatusRequest(String orderId) {
        this.orderId = orderId;
    }
}

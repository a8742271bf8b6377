/*
 * Gson body carrying one order id under the key order_id, with no getters or setters.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class GetOrderDetailRequest {

    @SerializedName("order_id")
    private String orderId;

    public GetOrderDetailRequest(String orderId) {
        this.orderId = orderId;
    }
}

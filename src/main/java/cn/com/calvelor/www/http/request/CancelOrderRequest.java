/*
 * Gson-serialized body holding one order id, written under the JSON key order_id, with no getters.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class CancelOrderRequest {

    @SerializedName("order_id")
    private String orderId;

    public CancelOrderRequest(String orderId) {
        this.orderId = orderId;
    }
}

/*
 * Gson body with an order id, a list of coupon ids and an integer channel, under the keys
 * order_id, coupon_ids and use_channel.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaySpecialOrderRequest {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("coupon_ids")
    private List<String> couponList;
    @SerializedName("use_channel")
    private int channel;

    public PaySpecialOrderRequest(String orderId, List<String> couponList, int channel) {
        this.orderId = orderId;
        this.couponList = couponList;
        this.channel = channel;
    }
}

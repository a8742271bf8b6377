/*
 * Gson body pairing an order id with an integer trade channel, written under the keys order_id and
 * trade_channel.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class PaySpecialContractRequest {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("trade_channel")
    private int tradeChannel;

    public PaySpecialContractRequest(String orderId, int tradeChannel) {
        this.orderId = orderId;
        this.tradeChannel = tradeChannel;
    }
}

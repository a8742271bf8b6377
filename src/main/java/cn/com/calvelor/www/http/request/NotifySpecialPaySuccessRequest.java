/*
 * Gson body of an order id, a trade number and an integer status, written under the keys order_id,
 * trade_no and status. The status annotation repeats the field name, so it changes nothing.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class NotifySpecialPaySuccessRequest {

    @SerializedName("order_id")
    private String orderId;
    @SerializedName("trade_no")
    private String tradeNo;
    @SerializedName("status")
    private int status;

    public NotifySpecialPaySuccessRequest(String orderId, String tradeNo, int status) {
        this.orderId = orderId;
        this.tradeNo = tradeNo;
        this.status = status;
    }
}

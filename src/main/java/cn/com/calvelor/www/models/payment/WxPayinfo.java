package cn.com.calvelor.www.models.payment;

import com.google.gson.annotations.SerializedName;

import normenex.payment.result.PayOrder;

/**
 * A WeChat prepay order signed by the server, with the trade number the payment is confirmed by.
 */
public class WxPayinfo {
    @SerializedName("appid")
    private String appId;
    @SerializedName("partnerid")
    private String partnerId;
    @SerializedName("prepayid")
    private String prepayId;
    @SerializedName("package")
    private String packageValue;
    @SerializedName("noncestr")
    private String nonceStr;
    @SerializedName("timestamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;
    @SerializedName("out_trade_no")
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    /**
     * The same order in the form the WeChat payment helper sends.
     */
    public PayOrder toPayOrder() {
        PayOrder order = new PayOrder();
        order.setAppId(appId);
        order.setPartnerId(partnerId);
        order.setPrepayId(prepayId);
        order.setPackageValue(packageValue);
        order.setNonceStr(nonceStr);
        order.setTimeStamp(timeStamp);
        order.setSign(sign);
        order.setExtData(outTradeNo);
        return order;
    }
}

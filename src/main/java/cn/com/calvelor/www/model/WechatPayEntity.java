/*
 * Holds the WeChat payment parameters of an order as Jackson binds them from lowercase JSON keys,
 * and converts them into a PayOrder through getWxPayinfo.
 */
package cn.com.calvelor.www.model;

import normenex.payment.result.PayOrder;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class WechatPayEntity implements Serializable {
    private String sign;
    @JsonProperty("appid")
    private String appId;
    @JsonProperty("noncestr")
    private String nonceStr;
    @JsonProperty("outtradeno")
    private String outTradeNo;
    /**
     * package is a Java keyword, so the field is named pkg and bound to that key explicitly.
     */
    @JsonProperty("package")
    private String pkg;
    @JsonProperty("partnerid")
    private String partnerId;
    @JsonProperty("prepayid")
    private String prepayId;
    @JsonProperty("timestamp")
    private long timeStamp;

    public String getSign() {
        return sign;
    }

    public String getAppId() {
        return appId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Builds a new PayOrder on each call. The timestamp becomes its decimal string, so 1500000000
     * turns into the text 1500000000, and outTradeNo is passed as the extra data, since no other
     * setter receives it.
     */
    public PayOrder getWxPayinfo() {
        PayOrder payinfo = new PayOrder();
        payinfo.setTimeStamp(timeStamp + "");
        payinfo.setSign(sign);
        payinfo.setPrepayId(prepayId);
        payinfo.setPartnerId(partnerId);
        payinfo.setPackageValue(pkg);
        payinfo.setAppId(appId);
        payinfo.setNonceStr(nonceStr);
        payinfo.setExtData(outTradeNo);
        return payinfo;
    }
}

// Stand-in for WeChat wechat-sdk-android (com.tencent.mm.opensdk) modelpay.PayReq: the payment request fields.
package com.tencent.mm.opensdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}

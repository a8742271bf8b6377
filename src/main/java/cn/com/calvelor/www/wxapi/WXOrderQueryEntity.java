/*
 * Mutable holder for the parameters of a payment order query: the app and merchant IDs, either the
 * payment order number or the merchant's own trade number, a random string and a signature.
 * OrderqueryRequest reads these getters when it builds its XML body, so every value, the signature
 * included, must be set before the request is queued. Nothing here computes or checks any of the
 * values.
 */
package cn.com.calvelor.www.wxapi;

//查单
public class WXOrderQueryEntity//微信支付结果返回信息
{


    private String appid; //微信支付分配的公众号ID（开通公众号之后可以获取到）
    private String mchId; //微信支付分配的商户号
    private String transactionId; //微信支付订单号,微信的订单号，优先使用
    private String outTradeNo; //不建议使用，作用等同于transactionId，两者二选一，如果同时存在优先级：transaction_id＞out_trade_no
    private String nonceStr; //随机字符串
    private String sign; //签名

    public String getAppid()
    {
        return appid;
    }

    public void setAppid(String appid)
    {
        this.appid = appid;
    }

    public String getMchId()
    {
        return mchId;
    }

    public void setMchId(String mchId)
    {
        this.mchId = mchId;
    }

    public String getTransactionId()
    {
        return transactionId;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    public String getOutTradeNo()
    {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo)
    {
        this.outTradeNo = outTradeNo;
    }

    public String getNonceStr()
    {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr)
    {
        this.nonceStr = nonceStr;
    }

    public String getSign()
    {
        return sign;
    }

    public void setSign(String sign)
    {
        this.sign = sign;
    }
}

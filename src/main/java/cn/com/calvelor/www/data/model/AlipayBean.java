package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An Alipay order: trade number and the signed order text.
 */
public class AlipayBean implements Serializable {

    @SerializedName("out_trade_no")
    private String outTradeNo;
    private String sign;

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getSign() {
        return sign;
    }
}

/*
 * Identical shape to the Alipay finish body: a single out-trade number under the JSON key
 * out_trade_no.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class SpecialWxPayFinishRequest {

    @SerializedName("out_trade_no")
    private String outtradeno;

    public SpecialWxPayFinishRequest(String outtradeno) {
        this.outtradeno = outtradeno;
    }
}

/*
 * Gson body holding one out-trade number, serialized under the key out_trade_no and set only by
 * the constructor.
 */
package cn.com.calvelor.www.http.request;

import com.google.gson.annotations.SerializedName;

public class SpecialAlipayFinishRequest {

    @SerializedName("out_trade_no")
    private String outtradeno;

    public SpecialAlipayFinishRequest(String outtradeno) {
        this.outtradeno = outtradeno;
    }
}

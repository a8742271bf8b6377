/*
 * Gson response that reads estimate_price as a String, the same key and type that
 * CreateOrderRequest sends.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class ValuationResponse extends DataResponse {

    @SerializedName("estimate_price")
    private String estimatePrice;

    public String getEstimatePrice() {
        return estimatePrice;
    }
}

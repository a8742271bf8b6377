/*
 * Gson response that reads the order_id key into orederId, which getOrederId returns as it is.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class CreateOrderResponse extends DataResponse {

    @SerializedName("order_id")
    private String orederId;

    public String getOrederId() {
        return orederId;
    }
}

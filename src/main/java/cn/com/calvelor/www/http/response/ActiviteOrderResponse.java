/*
 * Gson response that adds an integer status and an order_info object, read as an OrderInfoBean, to
 * the fields of DataResponse.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class ActiviteOrderResponse extends DataResponse {

    private int status;
    @SerializedName("order_info")
    private OrderInfoBean order;

    public int getStatus() {
        return status;
    }

    public OrderInfoBean getOrder() {
        return order;
    }
}

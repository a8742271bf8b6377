/*
 * Gson response that reads one order_info object into an OrderInfoBean, and the getter yields null
 * when that key is absent.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class OrderDetailResponse extends DataResponse {

    @SerializedName("order_info")
    private OrderInfoBean order;

    public OrderInfoBean getOrder() {
        return order;
    }
}

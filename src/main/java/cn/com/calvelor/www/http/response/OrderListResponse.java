/*
 * Gson response holding a timestamp and the order_list array as OrderInfoBean entries. Its fields
 * mirror GetUninvoicedListResponse except for the name of the list key.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListResponse extends DataResponse {

    private long timestamp;
    @SerializedName("order_list")
    private List<OrderInfoBean> orderList;

    public long getTimestamp() {
        return timestamp;
    }

    public List<OrderInfoBean> getOrderList() {
        return orderList;
    }
}

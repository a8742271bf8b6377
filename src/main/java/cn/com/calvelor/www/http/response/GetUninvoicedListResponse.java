/*
 * Gson response with a timestamp and an order list under the key lists, each entry read as an
 * OrderInfoBean. It has getters only, no setters.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class GetUninvoicedListResponse extends DataResponse {

    private long timestamp;
    private List<OrderInfoBean> lists;

    public long getTimestamp() {
        return timestamp;
    }

    public List<OrderInfoBean> getLists() {
        return lists;
    }
}

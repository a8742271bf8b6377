package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.OrderStatusInfo;
import cn.com.calvelor.www.data.remote.DataResponse;

public class OrderStatusResponse extends DataResponse {

    private int status;
    private OrderStatusInfo data;

    public int getStatus() {
        return status;
    }

    // status comes in the outer layer, so copy it onto the data object
    public OrderStatusInfo getStatusInfo() {
        // This overwrites data's own status on every call. With no data it returns null.
        if (data != null) {
            data.setStatus(status);
        }

        return data;
    }
}

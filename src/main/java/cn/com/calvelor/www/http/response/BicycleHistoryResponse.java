/*
 * Bicycle history reply: the records and a server timestamp; list is null when the reply has no
 * list key.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BicycleHistoryBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class BicycleHistoryResponse extends DataResponse {

    private List<BicycleHistoryBean> list;
    private long timestamp;

    public List<BicycleHistoryBean> getList() {
        return list;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

/*
 * Bill history reply: the bills and the server timestamp sent with them, read from keys named like
 * the fields.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BillHistoryBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class BillHistoryResponse extends DataResponse {

    private List<BillHistoryBean> bills;
    private long timestamp;

    public List<BillHistoryBean> getBills() {
        return bills;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

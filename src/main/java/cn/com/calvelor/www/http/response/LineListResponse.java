package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class LineListResponse extends DataResponse {

    private List<LineBean> lines;
    private long timestamp;

    public List<LineBean> getLines() {
        return lines;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

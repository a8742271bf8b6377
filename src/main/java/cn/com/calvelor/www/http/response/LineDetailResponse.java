/*
 * Line detail reply with the line and its stations; the class declares no getters for either.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.LineBean;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class LineDetailResponse extends DataResponse {

    private LineBean line;
    private List<StationBean> stations;
}

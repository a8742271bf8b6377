/*
 * Bicycle track reply: a list of LocationBean points, null when the reply has none.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class BicycleTrackResponse extends DataResponse {

    private List<LocationBean> list;

    public List<LocationBean> getList() {
        return list;
    }
}

/*
 * Line location reply: a bus id from the key bus_id, a LocationBean and a float angle, with no
 * getters declared.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class LineRealLocResponse extends DataResponse {

    @SerializedName("bus_id")
    private String busId;
    private LocationBean loc;
    private float angle;
}

/*
 * Gson response that reads the JSON array under the key list into a list of CarLocBean, and the
 * getter returns that list itself.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.CarLocBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CarLocationsResponse extends DataResponse {
    @SerializedName("list")
    private List<CarLocBean> carLocs;

    public List<CarLocBean> getCarLocs() {
        return carLocs;
    }
}

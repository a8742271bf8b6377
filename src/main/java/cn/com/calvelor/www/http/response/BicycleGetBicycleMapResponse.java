package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BicycleGetBicycleMapResponse extends DataResponse {

    @SerializedName("bicycle_infos")
    private List<BicycleInfoBean> bicycleInfos;

    public List<BicycleInfoBean> getBicycleInfos() {
        return bicycleInfos;
    }
}

package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.ShuttleRealTimePositionBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShuttleRealTimePositionResponse extends DataResponse {

    @SerializedName("bus_reals")
    private List<ShuttleRealTimePositionBean> busReals;
}

package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BannerBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBannerResponse extends DataResponse {

    @SerializedName("banner_bean_list")
    private List<BannerBean> bannerBeanList;

    public List<BannerBean> getBannerBeanList() {
        return bannerBeanList;
    }
}

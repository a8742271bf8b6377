package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.BonusPackageBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBonusListResponse extends DataResponse {

    @SerializedName("bonus_list")
    private List<BonusPackageBean> bonusList;
    private long timestamp;

    public List<BonusPackageBean> getBonusList() {
        return bonusList;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

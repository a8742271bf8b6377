/*
 * Share bonus list reply; the list comes from the JSON key bonus_list and the timestamp from
 * timestamp, and the list is null if its key is absent.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.ShareBonusBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBonusListResponse extends DataResponse {

    @SerializedName("bonus_list")
    private List<ShareBonusBean> bonusList;
    private long timestamp;

    public List<ShareBonusBean> getBonusList() {
        return bonusList;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

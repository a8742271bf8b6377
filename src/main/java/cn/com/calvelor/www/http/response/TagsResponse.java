/*
 * Gson response that reads the tag_list array into a list of TagBean, exposed through a single
 * getter.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.TagBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TagsResponse extends DataResponse {

    @SerializedName("tag_list")
    private List<TagBean> tags;

    public List<TagBean> getTags() {
        return tags;
    }
}

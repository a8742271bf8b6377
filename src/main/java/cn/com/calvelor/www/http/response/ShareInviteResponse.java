/*
 * Invite sharing reply: an HTML string and, under the key share_info, the title, description, link
 * and image used when sharing.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.remote.DataResponse;

import com.google.gson.annotations.SerializedName;

public class ShareInviteResponse extends DataResponse {

    private String html;
    @SerializedName("share_info")
    private ShareInfo shareInfo;

    public String getHtml() {
        return html;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Static, so Gson can build it without an outer ShareInviteResponse; wechatImg is read from
     * the key wechat_img.
     */
    public static class ShareInfo {

        private String title;
        private String description;
        private String link;
        @SerializedName("wechat_img")
        private String wechatImg;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLink() {
            return link;
        }

        public String getWechatImg() {
            return wechatImg;
        }
    }
}

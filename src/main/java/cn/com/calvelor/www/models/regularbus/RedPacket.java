/*
 * Read-only holder for a shareable red packet. It has a link, title and description, plus a
 * separate title, description and image for WeChat sharing, read from the wechat_ keys. Gson fills
 * the private fields, and the class has no setters.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedPacket implements Serializable {

    private String link;
    private String description;
    private String title;
    @SerializedName("wechat_desc")
    private String wechatDesc;
    @SerializedName("wechat_title")
    private String wechatTitle;
    @SerializedName("wechat_img")
    private String wechatImg;

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getWechatDesc() {
        return wechatDesc;
    }

    public String getWechatTitle() {
        return wechatTitle;
    }

    public String getWechatImg() {
        return wechatImg;
    }
}

/*
 * Serializable content details mapped from JSON, with the wechat_ keys bound by Jackson.
 * DisplayExtraWindow copies wechatDesc, wechatImg, wechatTitle, link and id into a ShareEntity.
 */
package cn.com.calvelor.www.features.extra;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class ContentData implements Serializable {
    public String title;
    public String description;
    @JsonProperty("wechat_desc")
    public String wechatDesc;
    public String id;
    public String link;
    @JsonProperty("wechat_title")
    public String wechatTitle;
    @JsonProperty("wechat_img")
    public String wechatImg;
}

package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A popup or jump that a reply carries.
 */
public class ExtraDataInfo implements Serializable {

    @SerializedName("show_type")
    private int showType;
    @SerializedName("jump_url")
    private String jumpUrl;
    private Content content;

    /**
     * What the popup shows; data holds the share page of a share popup.
     */
    public static class Content implements Serializable {

        private Data data;
    }

    public static class Action implements Serializable {

        private String action;
        private String title;
        @SerializedName("jump_url")
        private String jumpUrl;
    }

    public static class Data implements Serializable {

        private String id;
        private String link;
        @SerializedName("wechat_title")
        private String wechatTitle;
        @SerializedName("wechat_desc")
        private String wechatDesc;
        @SerializedName("wechat_img")
        private String wechatImg;
    }
}

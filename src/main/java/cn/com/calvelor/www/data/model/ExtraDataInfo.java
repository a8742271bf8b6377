package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A popup or jump that a reply carries.
 */
public class ExtraDataInfo implements Serializable {

    @SerializedName("show_type")
    private int showType;
    @SerializedName("jump_url")
    private String jumpUrl;
    private Data content;
    private List<Action> actions;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public Data getContent() {
        return content;
    }

    public void setContent(Data content) {
        this.content = content;
    }

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    public static class Action implements Serializable {

        private String action;
        private String title;
        @SerializedName("jump_url")
        private String jumpUrl;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getWechatTitle() {
            return wechatTitle;
        }

        public void setWechatTitle(String wechatTitle) {
            this.wechatTitle = wechatTitle;
        }

        public String getWechatDesc() {
            return wechatDesc;
        }

        public void setWechatDesc(String wechatDesc) {
            this.wechatDesc = wechatDesc;
        }

        public String getWechatImg() {
            return wechatImg;
        }

        public void setWechatImg(String wechatImg) {
            this.wechatImg = wechatImg;
        }
    }
}

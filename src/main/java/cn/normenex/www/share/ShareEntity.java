package cn.normenex.www.share;

import java.io.Serializable;

/**
 * What to share: title, text, image URL and the page the share links to. sharType 1 offers only
 * the two WeChat channels, any other value all channels. With isNeedChannel the page URL ends in
 * "channel=" and gets the chosen channel's name appended. shareId ties the share to a red packet.
 */
public class ShareEntity implements Serializable {

    private String title;
    private String content;
    private String imgUrl;
    private String pageUrl;
    private int sharType;
    private String shareId;
    private boolean isNeedChannel;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public int getSharType() {
        return sharType;
    }

    public void setSharType(int sharType) {
        this.sharType = sharType;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public boolean isNeedChannel() {
        return isNeedChannel;
    }

    public void setIsNeedChannel(boolean isNeedChannel) {
        this.isNeedChannel = isNeedChannel;
    }
}

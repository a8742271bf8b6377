package cn.normenex.www.share;

import java.io.Serializable;

/**
 * Outcome of a share. The share receivers take it from a broadcast with action
 * ShareEvent.class.getName() and the event under SHARE_ACTION, where status 1 means shared; the
 * app then reports the share to the server and posts the result on its bus (2 reported, -1
 * failed). With no share service in this build no share reaches status 1.
 */
public class ShareEvent implements Serializable {

    /**
     * Extra key of the event in the share broadcast.
     */
    public static final String SHARE_ACTION = "cn.normenex.www.share.SHARE_ACTION";

    /**
     * The channel a share went to.
     */
    public enum ShareType {
        WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
    }

    private ShareType type;
    private String shareId;
    private int status;

    public ShareEvent(ShareType type, String shareId, int status) {
        this.type = type;
        this.shareId = shareId;
        this.status = status;
    }

    public ShareType getType() {
        return type;
    }

    /**
     * The id of what was shared (e.g. a red packet), or null for a plain share.
     */
    public String getShareId() {
        return shareId;
    }

    public int getStatus() {
        return status;
    }
}

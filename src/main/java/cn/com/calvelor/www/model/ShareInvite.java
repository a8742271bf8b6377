/*
 * Pairs an HTML string with a RedPacket object from the regularbus models package, used together
 * as share or invite data. Both fields are null until they are set.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.models.regularbus.RedPacket;

import java.io.Serializable;

public class ShareInvite implements Serializable {

    private String html;
    private RedPacket shareInfo;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public RedPacket getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(RedPacket shareInfo) {
        this.shareInfo = shareInfo;
    }
}

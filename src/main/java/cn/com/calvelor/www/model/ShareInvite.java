package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * Pairs an HTML body with its share info. Either may be null when absent.
 */
public class ShareInvite implements Serializable {

    private String html;
    private BonusPackageInfo shareInfo;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public BonusPackageInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(BonusPackageInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}

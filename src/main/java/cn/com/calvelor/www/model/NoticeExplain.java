package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * A notice shown on the payment page, with an optional page that explains it.
 */
public class NoticeExplain implements Serializable {

    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

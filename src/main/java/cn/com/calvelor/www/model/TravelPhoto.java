package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * One photo of a travel line, by URL.
 */
public class TravelPhoto implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A home banner: picture and link.
 */
public class BannerBean implements Serializable {

    private String image;
    private String url;

    public String getUrl() {
        return url;
    }
}

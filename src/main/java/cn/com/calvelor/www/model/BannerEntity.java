package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * A home banner: image URL, the page it opens, and the text and image used when that page is
 * shared to WeChat. imgName is the file name the banner image is cached under.
 */
public class BannerEntity implements Serializable {

    private String title;
    private String description;
    private String image;
    private String url;
    private String imgName;
    private String wechat_image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public String getWechat_image() {
        return wechat_image;
    }

    public void setWechat_image(String wechat_image) {
        this.wechat_image = wechat_image;
    }
}

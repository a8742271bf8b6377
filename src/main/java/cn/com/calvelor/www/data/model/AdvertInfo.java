package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Adverts of the home tabs.
 */
public class AdvertInfo implements Serializable {

    private List<Advert> adverts;
    private long timestamp;

    public List<Advert> getAdverts() {
        return adverts;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static class Advert implements Serializable {

        @SerializedName("tab_title")
        private String tabTitle;
        @SerializedName("img_url")
        private String imgUrl;
        private String url;
        private boolean displayed;

        public String getTabTitle() {
            return tabTitle;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public boolean isDisplayed() {
            return displayed;
        }

        public void setDisplayed(boolean displayed) {
            this.displayed = displayed;
        }
    }
}

/*
 * Holds the list of adverts and the timestamp of the set, read from JSON; each advert has a tab
 * title, an image address, a link and a displayed flag.
 */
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

    public static class Advert implements Serializable {

        @SerializedName("tab_title")
        private String tabTitle;
        @SerializedName("img_url")
        private String imgUrl;
        private String url;
        /**
         * Read from the JSON displayed key like the other fields.
         */
        private boolean displayed;
    }
}

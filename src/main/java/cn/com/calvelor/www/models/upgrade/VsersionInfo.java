/*
 * Holds the server's answer about the newest app version. Each field is mapped from the JSON key
 * named in its Gson SerializedName annotation, and the getters return the fields unchanged.
 */
package cn.com.calvelor.www.models.upgrade;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The newest version on the server. hasNew: 0 no update, 1 optional, 2 forced.
 */
public class VsersionInfo implements Serializable {
    @SerializedName("has_new")
    private int hasNew;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("version_message")
    private String versionMessage;
    @SerializedName("android_url")
    private String androidUrl;

    public int getHasNew() {
        return hasNew;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionMessage() {
        return versionMessage;
    }

    public String getAndroidUrl() {
        return androidUrl;
    }

    /**
     * This is the only setter, so the download URL is the one value a caller can replace after
     * parsing.
     */
    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }
}

package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A home tab: its kind, title, page address or screen class, and action button.
 */
public class TabBean implements Serializable {

    private int type;
    private String title;
    private String url;
    @SerializedName("android_name")
    private String androidName;
    @SerializedName("mit_action")
    private TabMitAction mitAction;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAndroidName() {
        return androidName;
    }

    public TabMitAction getMitAction() {
        return mitAction;
    }
}

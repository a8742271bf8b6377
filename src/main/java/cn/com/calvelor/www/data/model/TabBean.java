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
}

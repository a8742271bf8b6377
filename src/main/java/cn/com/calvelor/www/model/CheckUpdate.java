package cn.com.calvelor.www.model;

/**
 * Reply of the version check. type 0 means up to date, 1 an optional and 2 a forced update;
 * android_url is where the new APK is downloaded from.
 */
public class CheckUpdate {

    private int type;
    private String version;
    private String desc;
    private String android_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAndroid_url() {
        return android_url;
    }

    public void setAndroid_url(String android_url) {
        this.android_url = android_url;
    }
}

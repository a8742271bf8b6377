package cn.com.calvelor.www.model;

/**
 * The hot patch known for one app version: the version code it was made for, the patch version
 * the server gave, where it is downloaded from and the file name it was stored under.
 */
public class PatchInfo {

    private int majorVersion;
    private int patchVersion;
    private String patchName;
    private String patchUrl;

    public int getMajorVersion() {
        return majorVersion;
    }

    public void setMajorVersion(int majorVersion) {
        this.majorVersion = majorVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public String getPatchName() {
        return patchName;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }
}

/*
 * Holds a driver's mobile number, name, plate and score, all as strings, and is Serializable so it
 * can be carried inside OrderInfoBean.
 */
package cn.com.calvelor.www.data.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DriverBean implements Serializable {

    private String mobile;
    private String name;
    private String plate;
    private String score;

    /**
     * Each getter returns an empty string instead of null, so callers can show or compare the
     * value without a null check.
     */
    public String getMobile() {
        return mobile == null ? "" : mobile;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getPlate() {
        return plate == null ? "" : plate;
    }

    public String getScore() {
        return score == null ? "" : score;
    }
}

/*
 * Holds a line's code and name, filled by Gson from the line_code and line_name keys; each stays
 * null when its key is absent.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A line, by code and name.
 */
public class BriefLineInfoBean implements Serializable {

    @SerializedName("line_code")
    private String lineCode;
    @SerializedName("line_name")
    private String lineName;

    public String getLineCode() {
        return lineCode;
    }

    public String getLineName() {
        return lineName;
    }
}

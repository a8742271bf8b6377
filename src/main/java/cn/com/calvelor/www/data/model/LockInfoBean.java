package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The lock of a bicycle: its id, the unlock password and how it is opened.
 */
public class LockInfoBean implements Serializable {

    private String id;
    private String password;
    @SerializedName("handle_type")
    private int handleType;

    public String getId() {
        return id;
    }
}

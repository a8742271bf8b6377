/*
 * Holds one bonus package read from JSON: id, name, value, creation time and the cursor id used to
 * page the list.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A received bonus package.
 */
public class BonusPackageBean implements Serializable {

    private String id;
    private String name;
    private double value;
    @SerializedName("created_at")
    private long createdAt;
    /**
     * Read by getCursorId to request the next page of bonus packages.
     */
    @SerializedName("cursor_id")
    private long cursorId;

    public long getCursorId() {
        return cursorId;
    }
}

/*
 * A message read from the server. Only cursorId and timestamp have getters; id, title, content and
 * url are filled by Gson but have no accessors.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A message of the message centre.
 */
public class NotificationBean implements Serializable {

    private String id;
    private String title;
    private String content;
    private String url;
    @SerializedName("cursor_id")
    private long cursorId;
    private long timestamp;

    public long getCursorId() {
        return cursorId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

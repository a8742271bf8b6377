/*
 * Holds one coupon as read from JSON: title, description, ids, expiry stamp, type and its
 * description, value and availability. Several fields map to snake_case keys, and availability is
 * read through BooleanJsonDeserializer rather than Jackson's default boolean handling. Most fields
 * have a getter and setter, while typeDesc has only a getter.
 */
package cn.com.calvelor.www.model;

import cn.com.calvelor.www.jackson.BooleanJsonDeserializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.io.Serializable;

public class Coupon implements Serializable {
    private String title;
    private String description;
    @JsonProperty("coupon_id")
    private String counponId;
    @JsonProperty("cursor_id")
    private String cursorId;
    @JsonProperty("expired_time")
    private long expiredTime;
    private int type;
    @JsonProperty("type_desc")
    private String typeDesc;
    private float  value;
    @JsonProperty("is_available")
    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    private boolean isAvailable ; //是否可用

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCounponId() {
        return counponId;
    }

    public void setCounponId(String counponId) {
        this.counponId = counponId;
    }

    public String getCursorId() {
        return cursorId;
    }

    public void setCursorId(String cursorId) {
        this.cursorId = cursorId;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    /**
     * Takes an int, which widens to float on assignment, so this setter can only store whole
     * numbers.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    /**
     * Builds a multi-line string that opens with "[" and closes with "]", one field per line.
     * typeDesc is left out, and null strings print as "null".
     */
    @Override
    public String toString() {
        String result = "";
        result = result + "\n[title:" + title;
        result = result + "\ndescription:" + description;
        result = result + "\ntype:" + type;
        result = result + "\nvalue:" + value;
        result = result + "\nisAvailable:" + isAvailable;
        result = result + "\ncounponId:" + counponId;
        result = result + "\ncursorId:" + cursorId;
        result = result + "\nexpiredTime:" + expiredTime + "]";
        return result;
    }
}

/*
 * A coupon read from a reply, with id, kind, amount, display name and a cursor id. Every field is
 * read-only once Gson has filled it.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A coupon: type 0 pays a whole ticket, 1 takes value off the price.
 */
public class CouponBean implements Serializable {

    @SerializedName("coupon_id")
    private String couponId;
    private int type;
    private double value;
    private String name;
    @SerializedName("cursor_id")
    private long cursorId;

    public String getCouponId() {
        return couponId;
    }

    public int getType() {
        return type;
    }

    public double getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public long getCursorId() {
        return cursorId;
    }
}

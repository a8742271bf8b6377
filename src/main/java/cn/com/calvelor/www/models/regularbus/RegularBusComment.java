/*
 * Holds a rating level and comment text and converts them to and from JSON with Gson, using the
 * field names as keys.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.Gson;

public class RegularBusComment {
    private float level;
    private String comment;

    public float getLevel() {
        return level;
    }

    public String getComment() {
        return comment;
    }

    public static RegularBusComment fromJson(String json) {
        return new Gson().fromJson(json, RegularBusComment.class);
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}

/*
 * Holds a described point whose values are set by the constructor or by Gson from JSON; with no
 * setters, nothing else here changes them.
 */
package cn.com.calvelor.www.models.regularbus;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A place of a custom path: its description and where it is.
 */
public class Location implements Serializable {
    /**
     * Each key is pinned by the annotation, so renaming a field keeps the JSON form.
     */
    @SerializedName("description")
    private String description;
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public Location(String description, double latitude, double longitude) {
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

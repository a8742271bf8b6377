package cn.com.calvelor.www.model;

import com.baidu.mapapi.model.LatLng;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * A named point, mapped from the server's {lat, lng, name}. Coordinates are bd09ll, the form the
 * Baidu map takes them in.
 */
public class Location implements Serializable {

    private double lat;
    private double lng;
    private String name;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Built on each call, so changing lat or lng afterwards does not move a LatLng already handed
     * out. Not part of the JSON form.
     */
    @JsonIgnore
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    /**
     * Builds a test location with the given name, placed at random within about 0.1 degree of
     * central Beijing.
     */
    public static Location mockLocation(String name) {
        Location location = new Location();
        location.setName(name);
        location.setLat(39.90 + Math.random() * 0.1);
        location.setLng(116.35 + Math.random() * 0.1);
        return location;
    }
}

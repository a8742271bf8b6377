/*
 * A mutable point with a name and address. Every field has a getter and a setter.
 */
package cn.com.calvelor.www.data.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * A named point: coordinates (Baidu), place name and address.
 */
public class LocationBean implements Serializable {

    private double lat;
    private double lng;
    private String name;
    private String addr;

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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Builds a new LatLng on every call from the current lat and lng. A later setLat or setLng
     * does not change a LatLng already returned.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}

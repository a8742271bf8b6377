/*
 * Holds a bus's live position on a shuttle line: bus id, line id, location and heading angle. All
 * fields have getters only. generateLatlng converts the location into a Baidu map LatLng.
 */
package cn.com.calvelor.www.model;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class ShuttleRealTimePosition implements Serializable {

    private String busId;

    private String lineId;

    private Location loc;

    private double angle;


    public String getBusId() {
        return busId;
    }


    public String getLineId() {
        return lineId;
    }


    public Location getLoc() {
        return loc;
    }


    public double getAngle() {
        return angle;
    }

    /**
     * Returns null when there is no location. Otherwise it builds a new LatLng with latitude
     * first, then longitude.
     */
    public LatLng generateLatlng(){
        return loc == null ? null : new LatLng(loc.getLat(),loc.getLng());
    }
}

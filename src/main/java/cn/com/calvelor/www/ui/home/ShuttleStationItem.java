/*
 * Wraps a shuttle station with its line id so the clustering library can place it on a Baidu map.
 * The position comes from the station's location. No marker icon is set, the z-index is fixed at
 * 10, and both anchor values are 0.5.
 */
package cn.com.calvelor.www.ui.home;

import cn.com.calvelor.www.data.model.ShuttleStation;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.fenrovio.baidu.clusterutil.clustering.ClusterItem;

import java.io.Serializable;

public class ShuttleStationItem implements ClusterItem, Serializable {

    private String lineId;
    private ShuttleStation station;

    public ShuttleStationItem(String lineId, ShuttleStation station) {
        this.lineId = lineId;
        this.station = station;
    }

    public String getLineId() {
        return lineId;
    }

    public ShuttleStation getShuttleStation() {
        return station;
    }

    @Override
    public LatLng getPosition() {
        // A missing location, or any exception while reading it, yields null instead of a
        // position.
        try {
            if (station.getLocation() != null) {
                final double lat = station.getLocation().getLat();
                final double lng = station.getLocation().getLng();
                return new LatLng(lat, lng);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        return null;
    }

    @Override
    public int getZIndex() {
        return 10;
    }

    @Override
    public float getAnchor1() {
        return 0.5f;
    }

    @Override
    public float getAnchor2() {
        return 0.5f;
    }

}

/*
 * Wraps a shuttle station and its line id so it can act as a MarkerItem for clustering on a Baidu
 * map. getPosition builds a LatLng from the station's location. The other marker methods return
 * fixed values: no bitmap, z-index 10 and both anchors 0.5.
 */
package cn.com.calvelor.www.ui.home;

import cn.com.calvelor.www.data.model.ShuttleStation;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;
import com.fenrovio.baidu.clusterutil.clustering.MarkerItem;

import java.io.Serializable;

public class ShuttleStationWrap implements MarkerItem, Serializable {

    private ShuttleStation station;
    private String lineId;

    public ShuttleStationWrap(String lineId, ShuttleStation station) {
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
        // Stays null when the station has no location. It also stays null when any exception is
        // thrown, for example with a null station, so callers must handle a null position.
        LatLng position = null;
        try {
            if (station.getLocation() != null) {
                double lat = station.getLocation().getLat();
                double lng = station.getLocation().getLng();
                position = new LatLng(lat, lng);
            }
        } catch (Exception e) {

        }
        return position;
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

package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * A stop of a shuttle line: the station and the point the shuttle stops at. The map draws the
 * stop at location and names it after location's name.
 */
public class ShuttleStation implements Serializable {

    private Station station;
    private Location location;

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}

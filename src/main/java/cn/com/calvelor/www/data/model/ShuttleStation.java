package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A stop of a shuttle line: the station and the point the shuttle stops at.
 */
public class ShuttleStation implements Serializable {

    private StationBean station;
    private LocationBean location;

    public LocationBean getLocation() {
        return location;
    }
}

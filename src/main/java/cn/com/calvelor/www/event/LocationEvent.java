/*
 * Immutable event pairing a LocationBean with an integer flag; both are final and stored exactly
 * as passed, without null or range checks.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.LocationBean;

public class LocationEvent {

    private final LocationBean locationBean;

    private final int flag;

    public LocationEvent(LocationBean locationBean, int flag) {
        this.locationBean = locationBean;
        this.flag = flag;
    }

    public LocationBean getLocationBean() {
        return locationBean;
    }

    public int getFlag() {
        return flag;
    }
}

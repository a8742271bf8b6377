/*
 * Immutable pair of a site name and its Location, set once in the constructor and only read back
 * through getters.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.Location;

/**
 * <p/>
 * 搜索到的站点
 */
public class SearchedSiteEvent {

    private final String name;
    private final Location location;

    public SearchedSiteEvent(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }
}

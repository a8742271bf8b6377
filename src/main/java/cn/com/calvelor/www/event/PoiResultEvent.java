/*
 * Immutable event carrying an action type, a page number and a list of LocationBean results, all
 * stored as passed without checks.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.LocationBean;

import java.util.List;

public class PoiResultEvent {

    private final PoiActionType type;
    private final int pageNumber;
    private final List<LocationBean> poiResult;

    public PoiResultEvent(PoiActionType type, int pageNumber, List<LocationBean> locationBeans) {
        this.type = type;
        this.pageNumber = pageNumber;
        // Keeps the caller's list reference, not a copy, so the list can still change after the
        // event is built.
        this.poiResult = locationBeans;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public List<LocationBean> getPoiResult() {
        return poiResult;
    }

    public PoiActionType getType() {
        return type;
    }

    public static enum PoiActionType {
        begin,
        complete,
        broken,
        unknown
    }
}

/*
 * Holds the data for a bus line map: a departure and a destination list of stations, plus two int
 * values, cur and stationType. It is kept as plain serializable state with a getter and setter for
 * each field. The class puts no range on cur or stationType.
 */
package cn.com.calvelor.www.ui.hollobus;

import cn.com.calvelor.www.data.model.StationBean;

import java.io.Serializable;
import java.util.List;

public class BusLineMapData implements Serializable {

    /**
     * The lists are stored and returned by reference, so the caller and this object share the same
     * list.
     */
    private List<StationBean> departure;
    private List<StationBean> destination;
    private int cur;
    private int stationType;

    public List<StationBean> getDeparture() {
        return departure;
    }

    public void setDeparture(List<StationBean> departure) {
        this.departure = departure;
    }

    public List<StationBean> getDestination() {
        return destination;
    }

    public void setDestination(List<StationBean> destination) {
        this.destination = destination;
    }

    public int getCur() {
        return cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }
}

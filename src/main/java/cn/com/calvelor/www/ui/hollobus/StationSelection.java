/*
 * Holds boarding and alighting station lists plus two int fields. It implements Serializable so it
 * can go through Java serialization, which also needs the StationBean elements to be serializable.
 */
package cn.com.calvelor.www.ui.hollobus;

import cn.com.calvelor.www.data.model.StationBean;

import java.io.Serializable;
import java.util.List;

public class StationSelection implements Serializable {
    private List<StationBean> departure; // 上车

    private List<StationBean> destination; // 下车

    /**
     * cur and stationType are stored as given with no checks, and both default to 0.
     */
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

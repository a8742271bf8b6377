/*
 * Serializable response wrapping one list of ShuttleRealTimePosition; the getter hands back the
 * stored list itself, so callers changing it change this object.
 */
package cn.com.calvelor.www.response;

import cn.com.calvelor.www.model.ShuttleRealTimePosition;

import java.io.Serializable;
import java.util.ArrayList;

public class ShuttleRealTimePositionResponse implements Serializable {

    /**
     * 实时位置数据列表
     */
    private ArrayList<ShuttleRealTimePosition> busReals;

    /**
     * @return the busReals
     */
    public ArrayList<ShuttleRealTimePosition> getBusReals() {
        return busReals;
    }

}

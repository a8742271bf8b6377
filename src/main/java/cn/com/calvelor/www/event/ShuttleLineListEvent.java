/*
 * Specializes ResponseEvent to a ShuttleLineList, forwarding the list, error and isNext unchanged
 * to the superclass.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.ShuttleLineList;

/**
 * <p/>
 * 获得的班车线路请求.
 */
public class ShuttleLineListEvent extends ResponseEvent<ShuttleLineList> {


    public ShuttleLineListEvent(ShuttleLineList response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

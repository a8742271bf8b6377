/*
 * Specializes ResponseEvent to a ShuttleRealTimePositionResponse, passing the response, its error
 * and the isNext value straight to the superclass.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.response.ShuttleRealTimePositionResponse;

/**
 * *
 * 实时班车的请求事件
 */
public class ShuttleRealTimePositionResponseEvent extends ResponseEvent<ShuttleRealTimePositionResponse> {

    public ShuttleRealTimePositionResponseEvent(ShuttleRealTimePositionResponse response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

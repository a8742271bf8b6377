/*
 * Specializes ResponseEvent to a TravelLineListResponse, passing the response, error and isNext
 * value straight to the superclass.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.response.TravelLineListResponse;

/**
 * <p/>
 * 周末旅游活动.
 */
public class TravelLineListEvent extends ResponseEvent<TravelLineListResponse> {

    public TravelLineListEvent(TravelLineListResponse response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

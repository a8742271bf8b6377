/*
 * Specializes ResponseEvent to a TicketMultiListResponse, forwarding the response, error and
 * isNext value unchanged to the superclass.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.response.TicketMultiListResponse;

/**
 * <p/>
 * 车票列表请求事件.
 */
public class TicketMultiListResponseEvent extends ResponseEvent<TicketMultiListResponse> {


    public TicketMultiListResponseEvent(TicketMultiListResponse response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

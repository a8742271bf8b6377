/*
 * Specializes ResponseEvent to a single TravelLine, forwarding the line, error and isNext
 * unchanged.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.model.TravelLine;

/**
 * <p/>
 * 线路详情返回事件.
 */
public class TravelLineDetailEvent extends ResponseEvent<TravelLine> {


    public TravelLineDetailEvent(TravelLine line, NormenexError error, int isNext) {
        super(line, error, isNext);
    }
}

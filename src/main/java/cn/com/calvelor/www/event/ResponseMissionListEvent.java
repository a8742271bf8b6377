/*
 * Wraps a response of any type with its error and isNext value, passing all three unchanged to
 * ResponseEvent.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

/**
 * <p/>
 * 任务列表
 */
public class ResponseMissionListEvent<T> extends ResponseEvent<T> {

    public ResponseMissionListEvent(T response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }

}

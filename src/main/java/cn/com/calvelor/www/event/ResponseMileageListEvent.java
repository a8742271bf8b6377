/*
 * Wraps a response of any type with its error and isNext value, passing all three unchanged to
 * ResponseEvent.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

/**
 * <p/>
 * 获取的积分列表
 */
public class ResponseMileageListEvent<T> extends ResponseEvent<T> {

    public ResponseMileageListEvent(T response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }

}

/*
 * Generic ResponseEvent subclass with no additions; all three constructor arguments go to the
 * superclass.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

public class ResponseBonusListEvent<T> extends ResponseEvent<T> {

    public ResponseBonusListEvent(T response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

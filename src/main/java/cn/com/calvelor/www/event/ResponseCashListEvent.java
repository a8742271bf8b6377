/*
 * Generic ResponseEvent subclass that adds nothing; response, error and isNext are passed straight
 * up.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

public class ResponseCashListEvent<T> extends ResponseEvent<T> {

    public ResponseCashListEvent(T response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

/*
 * Immutable carrier of a response of any type, its NormenexError and a uuid string. Unlike
 * ResponseEvent it has no isNext value, and all three values are kept exactly as the constructor
 * receives them.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

/**
 * <p/>
 * 通用的请求事件.
 */
public class SimpleResponseEvent<T> {

    private final T response;
    private final NormenexError error;
    private final String uuid;

    public SimpleResponseEvent(T response, NormenexError error, String uuid) {
        this.response = response;
        this.error = error;
        this.uuid = uuid;
    }

    public T getResponse() {
        return response;
    }

    public NormenexError getError() {
        return error;
    }

    public String getUuid() {
        return uuid;
    }
}

/*
 * Immutable result of a request: a payload of type K, an error and an isNext integer, all stored
 * without checks.
 */
package cn.com.calvelor.www.event;

import android.text.TextUtils;

import cn.com.calvelor.www.core.NormenexError;

public class ResponseEvent<K> {

    private final K response;
    private final NormenexError error;
    private final int isNext;

    public ResponseEvent(K response, NormenexError error, int isNext) {
        this.response = response;
        this.error = error;
        this.isNext = isNext;
    }

    public K getResponse() {
        return response;
    }

    public NormenexError getError() {
        return error;
    }

    public int getIsNext() {
        return isNext;
    }

    public String getErrorMessage(String errorMessage) {

        // Falls back to the given text when error is null or its message is null or empty. With a
        // null error and the argument Network error, it returns Network error; with an error
        // message of Timeout, it returns Timeout.
        return error == null || TextUtils.isEmpty(error.getMessage()) ? errorMessage : error.getMessage();
    }
}

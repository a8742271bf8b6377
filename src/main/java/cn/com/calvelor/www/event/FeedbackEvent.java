/*
 * Generic ResponseEvent subclass that adds nothing and forwards all three constructor arguments.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.core.NormenexError;

public class FeedbackEvent<T> extends ResponseEvent<T> {

    public FeedbackEvent(T response, NormenexError error, int isNext) {
        super(response, error, isNext);
    }
}

/*
 * Immutable message holding one Action, beginGetCode or endGetCode. The constructor marks it as
 * non-null.
 */
package cn.com.calvelor.www.event;

import android.support.annotation.NonNull;

/**
 * 验证码事件.
 */
public class VerifyCodeEvent {

    public enum Action {
        beginGetCode, endGetCode
    }

    private final Action action;

    public VerifyCodeEvent(@NonNull Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}

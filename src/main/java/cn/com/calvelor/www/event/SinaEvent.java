/*
 * Immutable message holding one SinaEventType: unknown, begin or end. The constructor marks it as
 * non-null.
 */
package cn.com.calvelor.www.event;

import android.support.annotation.NonNull;

/**
 * <p/>
 * 关于新浪.
 */
public class SinaEvent {

    public enum SinaEventType {
        unknown,
        begin,
        end,
    }

    private final SinaEventType type;

    public SinaEvent(@NonNull SinaEventType type) {
        this.type = type;
    }

    public SinaEventType getType() {
        return type;
    }
}

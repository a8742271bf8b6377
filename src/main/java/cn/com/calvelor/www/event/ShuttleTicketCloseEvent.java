/*
 * Message telling how a shuttle ticket is being closed, as remove, removed or used. A
 * ShuttleTicketUsedEvent is attached only through the two-argument constructor.
 */
package cn.com.calvelor.www.event;

import android.support.annotation.NonNull;

/**
 * 班车票关闭事件.
 */
public class ShuttleTicketCloseEvent {

    private CloseType closeType;
    private ShuttleTicketUsedEvent usedEvent;

    public enum CloseType {
        remove, removed, used,

    }

    public ShuttleTicketCloseEvent(@NonNull CloseType closeType) {
        this.closeType = closeType;
    }

    public ShuttleTicketCloseEvent(@NonNull CloseType closeType, ShuttleTicketUsedEvent usedEvent) {
        this.closeType = closeType;
        this.usedEvent = usedEvent;
    }

    public CloseType getCloseType() {
        return closeType;
    }

    /**
     * Null when the one-argument constructor was used.
     */
    public ShuttleTicketUsedEvent getUsedEvent() {
        return usedEvent;
    }
}

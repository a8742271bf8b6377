/*
 * Immutable message describing one shuttle action: an ActionType plus the line and ticket it
 * concerns, with two integer tags, an id and a source. The three-argument constructor delegates to
 * the full one with both tags set to 0, so a receiver sees 0 whenever the sender gave no tags.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleTicket;

/**
 * 班车的动作事件.
 */
public class ShuttleActionEvent {

    /**
     * 动作类型.
     */
    public enum ActionType {
        /**
         * 取消支付.
         */
        payCancel,

        /**
         * 支付确定.
         */
        payConfirm,

        /**
         * 购票事件.
         */
        ticketBuy,
        /**
         * 票显示.
         */
        ticketShow,
        /**
         * 票列表.
         */
        ticketList,

        /**
         * 正在退款.
         */
        ticketRefunding,

        /**
         * 已经退票了.
         */
        ticketRefunded,


        /**
         * 上车确认.
         */
        ticketCheckIn,


        /**
         * 列表更新.
         */
        lineListRefresh,

    }

    private final ActionType actionType;
    private final ShuttleLine shuttleLine;
    private final ShuttleTicket shuttleTicket;
    /**
     * Both tags are plain ints with no range checks; 0 is the value the short constructor
     * supplies.
     */
    private final int eventId;
    private final int eventSource;

    public ShuttleActionEvent(ActionType actionType, ShuttleLine shuttleLine, ShuttleTicket shuttleTicket) {
        this(actionType, shuttleLine, shuttleTicket, 0, 0);
    }

    /**
     * Stores all five values as given, with no null checks, so a receiver must be ready for a null
     * line or ticket.
     */
    public ShuttleActionEvent(ActionType actionType, ShuttleLine shuttleLine, ShuttleTicket shuttleTicket, int eventId, int eventSource) {
        this.actionType = actionType;
        this.shuttleLine = shuttleLine;
        this.shuttleTicket = shuttleTicket;
        this.eventId = eventId;
        this.eventSource = eventSource;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public ShuttleLine getShuttleLine() {
        return shuttleLine;
    }

    public ShuttleTicket getShuttleTicket() {
        return shuttleTicket;
    }

    public int getEventId() {
        return eventId;
    }

    public int getEventSource() {
        return eventSource;
    }
}

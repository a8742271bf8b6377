/*
 * Event carrying one integer action code, set only through a constructor.
 */
package cn.com.calvelor.www.event;

public class FinishAllActivityEvent {

    public static final int REFRESHING_TOKEN = 1;   /// 正在刷新token

    public static final int REFRESHED_TOKEN = 3;    /// 刷新token完成

    private int eventAction;

    /**
     * Defaults the action to 0, which equals neither REFRESHING_TOKEN (1) nor REFRESHED_TOKEN (3).
     */
    public FinishAllActivityEvent() {
        this(0);
    }

    public FinishAllActivityEvent(int eventAction) {
        this.eventAction = eventAction;
    }

    /**
     *
     * 事件动作.
     * 不同的事件，对应不同的动作.
     */
    public int getEventAction() {
        return eventAction;
    }
}

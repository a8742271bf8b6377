/*
 * Immutable message carrying an action code and a scroll target. The two-argument constructor
 * fixes the horizontal target at 0, so callers that scroll only vertically can leave x out.
 */
package cn.com.calvelor.www.event;

/**
 * <p/>
 * 意图更新界面
 */
public class ScrollIntentEvent {

    private final int eventAction;
    private final int scrollToY;
    private final int scrollToX;

    public ScrollIntentEvent(int eventAction, int scrollToY) {
        this.eventAction = eventAction;
        this.scrollToY = scrollToY;
        scrollToX = 0;
    }

    /**
     * Parameter order here is action, x, y, while the shorter constructor takes action, y.
     */
    public ScrollIntentEvent(int eventAction, int scrollToX, int scrollToY) {
        this.eventAction = eventAction;
        this.scrollToY = scrollToY;
        this.scrollToX = scrollToX;
    }

    public int getScrollToY() {
        return scrollToY;
    }

    public int getEventAction() {
        return eventAction;
    }

    public int getScrollToX() {
        return scrollToX;
    }
}

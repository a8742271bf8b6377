/*
 * Immutable holder of a page position, fixed at construction and read back through
 * getPagePosition.
 */
package cn.com.calvelor.www.event;

/**
 * <p/>
 * 页面切换标识符.
 */
public class TabPageEvent {

    private final int pagePosition;

    public TabPageEvent(int pagePosition) {
        this.pagePosition = pagePosition;
    }

    public int getPagePosition() {
        return pagePosition;
    }
}

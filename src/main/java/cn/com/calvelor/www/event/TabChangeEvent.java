/*
 * Mutable holder of a tab index. Unlike TabPageEvent, setTabIndex lets the index change after
 * construction.
 */
package cn.com.calvelor.www.event;

/**
 * <p/>
 * 页面切换触发器.
 */
public class TabChangeEvent {

    private int tabIndex;

    public TabChangeEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}

package cn.com.calvelor.www.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * The home tabs and when they were last changed.
 */
public class HomeTabInfo implements Serializable {

    private List<TabBean> tabs;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}

/*
 * Gathers shuttle line beans in one serializable list, filled through addNearLine and reordered in
 * place by line code.
 */
package cn.com.calvelor.www.ui.shuttlebus;

import cn.com.calvelor.www.data.model.ShuttleLineBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聚合的班车线路列表，可按线路代码排序
 */
public class NearbyLineList implements Serializable {
    private List<ShuttleLineBean> mClusterShuttleLines;

    public NearbyLineList() {
        mClusterShuttleLines = new ArrayList<>();
    }

    public void addNearLine(ShuttleLineBean bean) {
        mClusterShuttleLines.add(bean);
    }

    /**
     * Returns the internal list itself, not a copy, so later adds and sorts show through it.
     */
    public List<ShuttleLineBean> getClusterShuttleLines() {
        return mClusterShuttleLines;
    }

    /**
     * 线路代码排序
     */
    public void sortListByLineCode() {
        // Sorts in place by comparing line codes with compareTo, so each bean needs a non-null
        // line code.
        Collections.sort(mClusterShuttleLines, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareLineCode((ShuttleLineBean) o1, (ShuttleLineBean) o2);
            }

            public int compareLineCode(ShuttleLineBean bean, ShuttleLineBean bean2) {
                return bean.getLineCode().compareTo(bean2.getLineCode());
            }
        });
    }
}

/*
 * Serializable holder for a growable list of shuttle lines. Callers fill it one line at a time
 * with addNearLine and can sort it in place by line code. The getter returns the live list, so a
 * later sort also reorders what an earlier caller already holds.
 */
package cn.com.calvelor.www.ui.shuttlebus;

import cn.com.calvelor.www.data.model.ShuttleLineBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShuttleLineListWrap implements Serializable{
    private List<ShuttleLineBean> mClusterShuttleLines;

    public ShuttleLineListWrap(){
        this.mClusterShuttleLines = new ArrayList<>();
    }

    public void addNearLine(ShuttleLineBean item){
        mClusterShuttleLines.add(item);
    }

    public List<ShuttleLineBean> getClusterShuttleLines(){
        return mClusterShuttleLines;
    }

    public void sortListByLineCode(){
        // Sorts stably in ascending natural order of getLineCode. It casts raw Objects, so only
        // ShuttleLineBean elements may be added. A null code on the first argument throws
        // NullPointerException.
        Collections.sort(mClusterShuttleLines, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareLineCodes((ShuttleLineBean)o1, (ShuttleLineBean)o2);
            }

            public int compareLineCodes(ShuttleLineBean m1, ShuttleLineBean m2) {
                return m1.getLineCode().compareTo(m2.getLineCode());
            }
        });
    }
}

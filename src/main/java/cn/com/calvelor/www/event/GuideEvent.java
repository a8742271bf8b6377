/*
 * Immutable event bundling a view, a string id and an index, all stored as given. The view is held
 * by reference, so it stays reachable for as long as the event does.
 */
package cn.com.calvelor.www.event;

import android.view.View;

public class GuideEvent {

    /// 目标View
    private final View targetView;

    /// targetView的ID
    private final String targetId;

    /// 索引
    private final int index;


    public GuideEvent(View targetView, String targetId, int index) {
        this.targetView = targetView;
        this.targetId = targetId;
        this.index = index;
    }

    public View getTargetView() {
        return targetView;
    }

    public String getTargetId() {
        return targetId;
    }


    public int getIndex() {
        return index;
    }
}

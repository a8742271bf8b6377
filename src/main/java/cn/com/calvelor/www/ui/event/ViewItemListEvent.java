/*
 * Carries the list of station item views as passed, without copying, so subscribers see the same
 * view objects the poster holds.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.ui.hollobus.views.StationItemView;

import java.util.List;

public class ViewItemListEvent {

    private List<StationItemView> items;

    public ViewItemListEvent(List<StationItemView> items) {
        this.items = items;
    }

    public List<StationItemView> getItems() {
        return items;
    }

}

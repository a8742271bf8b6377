/*
 * Guava's EventBus calls this on registered implementers for each posted ViewItemListEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ViewItemListEventHandler {

    @Subscribe
    void onViewItemListEvent(ViewItemListEvent event);

}

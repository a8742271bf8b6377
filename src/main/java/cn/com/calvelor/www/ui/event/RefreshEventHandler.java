/*
 * Guava's EventBus calls this on registered implementers for each posted RefreshEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface RefreshEventHandler {

    @Subscribe
    void onRefreshEvent(RefreshEvent event);

}

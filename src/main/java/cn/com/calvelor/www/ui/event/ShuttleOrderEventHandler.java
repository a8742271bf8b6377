/*
 * Guava's EventBus calls this on registered implementers for each posted ShuttleOrderEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ShuttleOrderEventHandler {

    @Subscribe
    void onShuttleOrderEvent(ShuttleOrderEvent event);

}

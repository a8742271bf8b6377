/*
 * Guava's EventBus calls this on registered implementers for each posted ShuttleLineEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ShuttleLineEventHandler {

    @Subscribe
    void onShuttleLineEvent(ShuttleLineEvent event);

}

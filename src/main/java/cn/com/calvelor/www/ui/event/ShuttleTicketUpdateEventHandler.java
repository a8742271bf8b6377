/*
 * Guava's EventBus calls this on registered implementers for each posted ShuttleTicketUpdateEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ShuttleTicketUpdateEventHandler {

    @Subscribe
    void onShuttleTicketUpdateEvent(ShuttleTicketUpdateEvent event);

}

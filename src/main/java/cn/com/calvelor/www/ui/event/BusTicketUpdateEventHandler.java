/*
 * Guava's EventBus calls this on registered implementers for each posted BusTicketUpdateEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface BusTicketUpdateEventHandler {

    @Subscribe
    void onBusTicketUpdateEvent(BusTicketUpdateEvent event);

}

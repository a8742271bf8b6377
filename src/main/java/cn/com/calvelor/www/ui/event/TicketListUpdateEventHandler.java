/*
 * Guava's EventBus calls this on registered implementers for each posted TicketListUpdateEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface TicketListUpdateEventHandler {

    @Subscribe
    void onTicketListUpdateEvent(TicketListUpdateEvent event);

}

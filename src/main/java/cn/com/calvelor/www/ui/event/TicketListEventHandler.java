/*
 * Guava's EventBus calls this on registered implementers for each posted TicketListEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface TicketListEventHandler {

    @Subscribe
    void onTicketListEvent(TicketListEvent event);

}

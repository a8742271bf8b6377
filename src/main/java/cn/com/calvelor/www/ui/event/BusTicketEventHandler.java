/*
 * Guava's EventBus calls this on registered implementers for each posted BusTicketEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface BusTicketEventHandler {

    @Subscribe
    void onBusTicketEvent(BusTicketEvent event);

}

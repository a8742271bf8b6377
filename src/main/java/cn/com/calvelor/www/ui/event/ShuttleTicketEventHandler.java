/*
 * Guava's EventBus calls this on registered implementers for each posted ShuttleTicketEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ShuttleTicketEventHandler {

    @Subscribe
    void onShuttleTicketEvent(ShuttleTicketEvent event);

}

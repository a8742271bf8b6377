/*
 * Guava event bus handler for ShuttleTicketsEvent posts carrying shuttle ticket lists.
 */
package cn.com.calvelor.www.ui.home.event;

import com.google.common.eventbus.Subscribe;

public interface ShuttleTicketsSubscriber {

    @Subscribe
    void onShuttleTickets(ShuttleTicketsEvent event);

}

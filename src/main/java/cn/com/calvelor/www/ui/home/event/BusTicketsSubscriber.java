/*
 * Guava event bus handler that receives BusTicketsEvent posts carrying bus ticket lists.
 */
package cn.com.calvelor.www.ui.home.event;

import com.google.common.eventbus.Subscribe;

public interface BusTicketsSubscriber {

    @Subscribe
    void onBusTickets(BusTicketsEvent event);

}

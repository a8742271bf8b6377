/*
 * Guava's EventBus calls this on registered implementers for each posted ConnectedEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ConnectedEventHandler {

    @Subscribe
    void onConnectedEvent(ConnectedEvent event);

}

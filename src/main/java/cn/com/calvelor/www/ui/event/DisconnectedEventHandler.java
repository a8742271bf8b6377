/*
 * Guava's EventBus calls this on registered implementers for each posted DisconnectedEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface DisconnectedEventHandler {

    @Subscribe
    void onDisconnectedEvent(DisconnectedEvent event);

}

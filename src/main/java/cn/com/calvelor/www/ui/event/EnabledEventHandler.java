/*
 * Guava's EventBus calls this on registered implementers for each posted EnabledEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface EnabledEventHandler {

    @Subscribe
    void onEnabledEvent(EnabledEvent event);

}

/*
 * Guava's EventBus calls this on registered implementers for each posted StopEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface StopEventHandler {

    @Subscribe
    void onStopEvent(StopEvent event);

}

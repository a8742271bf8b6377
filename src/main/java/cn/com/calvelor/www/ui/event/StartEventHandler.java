/*
 * Guava's EventBus calls this on registered implementers for each posted StartEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface StartEventHandler {

    @Subscribe
    void onStartEvent(StartEvent event);

}

/*
 * Guava's EventBus calls this on registered implementers for each posted StringEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface StringEventHandler {

    @Subscribe
    void onStringEvent(StringEvent event);

}

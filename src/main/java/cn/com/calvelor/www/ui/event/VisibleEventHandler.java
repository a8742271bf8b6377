/*
 * Guava's EventBus calls this on registered implementers for each posted VisibleEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface VisibleEventHandler {

    @Subscribe
    void onVisibleEvent(VisibleEvent event);

}

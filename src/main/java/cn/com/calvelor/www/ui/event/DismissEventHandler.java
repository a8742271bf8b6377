/*
 * Guava's EventBus calls this on registered implementers for each posted DismissEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface DismissEventHandler {

    @Subscribe
    void onDismissEvent(DismissEvent event);

}

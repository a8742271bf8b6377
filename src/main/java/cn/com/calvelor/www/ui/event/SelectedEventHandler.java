/*
 * Guava's EventBus calls this on registered implementers for each posted SelectedEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface SelectedEventHandler {

    @Subscribe
    void onSelectedEvent(SelectedEvent event);

}

/*
 * Guava's EventBus calls this on registered implementers for each posted CheckedEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface CheckedEventHandler {

    @Subscribe
    void onCheckedEvent(CheckedEvent event);

}

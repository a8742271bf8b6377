/*
 * Guava's EventBus calls this on registered implementers for each posted SelectionEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface SelectionEventHandler {

    @Subscribe
    void onSelectionEvent(SelectionEvent event);

}

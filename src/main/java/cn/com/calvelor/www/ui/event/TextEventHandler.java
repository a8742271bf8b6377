/*
 * Guava's EventBus calls this on registered implementers for each posted TextEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface TextEventHandler {

    @Subscribe
    void onTextEvent(TextEvent event);

}

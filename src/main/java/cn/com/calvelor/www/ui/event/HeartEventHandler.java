/*
 * Guava's EventBus calls this on registered implementers for each posted HeartEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface HeartEventHandler {

    @Subscribe
    void onHeartEvent(HeartEvent event);

}

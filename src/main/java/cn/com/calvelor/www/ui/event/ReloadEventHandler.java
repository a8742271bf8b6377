/*
 * Guava's EventBus calls this on registered implementers for each posted ReloadEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface ReloadEventHandler {

    @Subscribe
    void onReloadEvent(ReloadEvent event);

}

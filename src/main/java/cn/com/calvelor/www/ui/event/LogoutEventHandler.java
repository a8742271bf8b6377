/*
 * Guava's EventBus calls this on registered implementers for each posted LogoutEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface LogoutEventHandler {

    @Subscribe
    void onLogoutEvent(LogoutEvent event);

}

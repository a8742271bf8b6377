/*
 * Guava's EventBus calls this on registered implementers for each posted LoginEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface LoginEventHandler {

    @Subscribe
    void onLoginEvent(LoginEvent event);

}

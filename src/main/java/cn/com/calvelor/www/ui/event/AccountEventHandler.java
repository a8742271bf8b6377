/*
 * Guava's EventBus calls this on registered implementers for each posted AccountEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface AccountEventHandler {

    @Subscribe
    void onAccountEvent(AccountEvent event);

}

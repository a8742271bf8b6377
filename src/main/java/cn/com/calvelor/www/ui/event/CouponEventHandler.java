/*
 * Guava's EventBus calls this on registered implementers for each posted CouponEvent.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface CouponEventHandler {

    @Subscribe
    void onCouponEvent(CouponEvent event);

}

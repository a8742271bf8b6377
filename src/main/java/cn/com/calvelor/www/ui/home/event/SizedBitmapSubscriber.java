/*
 * Guava event bus handler that receives SizedBitmap posts directly as the event.
 */
package cn.com.calvelor.www.ui.home.event;

import com.google.common.eventbus.Subscribe;

public interface SizedBitmapSubscriber {

    @Subscribe
    void onSizedBitmap(SizedBitmap bitmap);

}

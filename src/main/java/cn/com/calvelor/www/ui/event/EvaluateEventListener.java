/*
 * Receives EvaluateEvent from the Guava event bus once the implementer is registered on it.
 */
package cn.com.calvelor.www.ui.event;

import com.google.common.eventbus.Subscribe;

public interface EvaluateEventListener {

    @Subscribe
    void onEvaluateEvent(EvaluateEvent event);
}

package cn.com.calvelor.www.interfaces;

import com.google.common.eventbus.EventBus;

/**
 * A shuttle page or controller that reports its actions to one OnActionListener and follows the
 * event bus while its host is started.
 */
public interface ShuttleActionListener {
    void setOnActionListener(OnActionListener actionListener);

    void registerEventBus(EventBus eventBus);

    void unregisterEventBus(EventBus eventBus);
}

package cn.com.calvelor.www.util;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.core.NormenexApplication;

import com.google.common.eventbus.EventBus;

/**
 * The app's Guava event bus for the MVP classes: the same bus NormenexApplication hands to the
 * rest of the app, or a bus of its own in a process where the application built none.
 */
public class EventBusUtil {

    private static EventBus localBus;

    private static synchronized EventBus getBus() {
        BaseApplication application = BaseApplication.getInstance();
        if (application instanceof NormenexApplication) {
            EventBus bus = ((NormenexApplication) application).getEventBus();
            if (bus != null) {
                return bus;
            }
        }
        if (localBus == null) {
            localBus = new EventBus();
        }
        return localBus;
    }

    public static void register(Object subscriber) {
        getBus().register(subscriber);
    }

    /**
     * Guava refuses to unregister an object that is not registered; that case is a no-op here.
     */
    public static void unregister(Object subscriber) {
        try {
            getBus().unregister(subscriber);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public static void post(Object event) {
        getBus().post(event);
    }
}

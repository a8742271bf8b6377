package cn.com.calvelor.www.im.events;

/**
 * Result of an IM logout, posted on the app's event bus.
 */
public class HXLogoutEvent {

    private final boolean success;

    public HXLogoutEvent(boolean success) {
        this.success = success;
    }
}

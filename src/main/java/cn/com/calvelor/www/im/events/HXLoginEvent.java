package cn.com.calvelor.www.im.events;

/**
 * Result of an IM login with the account it was for, posted on the app's event bus.
 */
public class HXLoginEvent {

    private final boolean success;
    private final String username;
    private final String password;

    public HXLoginEvent(boolean success, String username, String password) {
        this.success = success;
        this.username = username;
        this.password = password;
    }
}

/*
 * Carries a single boolean, fixed at construction and read back through getEnabled.
 */
package cn.com.calvelor.www.ui.event;

public class EnabledEvent {

    private boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }

}

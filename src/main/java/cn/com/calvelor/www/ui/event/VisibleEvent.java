/*
 * Carries a single boolean, fixed at construction and read back through getVisible.
 */
package cn.com.calvelor.www.ui.event;

public class VisibleEvent {

    private boolean visible;

    public VisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

}

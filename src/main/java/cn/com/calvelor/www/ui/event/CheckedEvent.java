/*
 * Carries a single boolean, fixed at construction and read back through getChecked.
 */
package cn.com.calvelor.www.ui.event;

public class CheckedEvent {

    private boolean checked;

    public CheckedEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

}

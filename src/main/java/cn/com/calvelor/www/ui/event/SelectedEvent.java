/*
 * Carries a single boolean, fixed at construction and read back through getSelected.
 */
package cn.com.calvelor.www.ui.event;

public class SelectedEvent {

    private boolean selected;

    public SelectedEvent(boolean selected) {
        this.selected = selected;
    }

    public boolean getSelected() {
        return selected;
    }

}

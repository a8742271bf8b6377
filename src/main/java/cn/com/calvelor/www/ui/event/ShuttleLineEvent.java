/*
 * Carries one shuttle line bean to subscribers; the reference is fixed at construction, with no
 * setter.
 */
package cn.com.calvelor.www.ui.event;

import cn.com.calvelor.www.data.model.ShuttleLineBean;

public class ShuttleLineEvent {

    private ShuttleLineBean line;

    public ShuttleLineEvent(ShuttleLineBean line) {
        this.line = line;
    }

    public ShuttleLineBean getLine() {
        return line;
    }

}

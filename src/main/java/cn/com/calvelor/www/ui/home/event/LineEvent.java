/*
 * Event object carrying a single LineBean, held as the reference it was given.
 */
package cn.com.calvelor.www.ui.home.event;

import cn.com.calvelor.www.data.model.LineBean;

public class LineEvent {

    private LineBean line;

    public LineEvent(LineBean line) {
        this.line = line;
    }

    public LineBean getLine() {
        return line;
    }
}

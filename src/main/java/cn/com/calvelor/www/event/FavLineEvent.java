/*
 * Mutable event wrapping one Line; setLine replaces it after construction, and nothing checks for
 * null.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.Line;

public class FavLineEvent {

    private Line line;

    public FavLineEvent(Line line) {
        this.line = line;
    }

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }
}

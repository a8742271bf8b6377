/*
 * Event holding a Line and an integer type code; both are set once in the constructor, and there
 * are no setters.
 */
package cn.com.calvelor.www.event;

import cn.com.calvelor.www.model.Line;

public class LineFavourEvent {

    private Line line;
    private int type;

    public LineFavourEvent(Line line, int type) {
        this.line = line;
        this.type = type;
    }

    /**
     *
     * 路线信息.
     */
    public Line getLine() {
        return line;
    }

    public int getType() {
        return type;
    }
}

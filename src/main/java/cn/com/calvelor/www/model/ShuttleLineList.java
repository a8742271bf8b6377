/*
 * Wraps a timestamp and a list of shuttle lines as one deserialized response. The timestamp has no
 * setter and is only read.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;
import java.util.List;

public class ShuttleLineList implements Serializable {

    private long timestamp;

    private List<ShuttleLine> lines;

    public long getTimestamp() {
        return timestamp;
    }

    public List<ShuttleLine> getLines() {
        return lines;
    }

    public void setLines(List<ShuttleLine> lines) {
        this.lines = lines;
    }
}

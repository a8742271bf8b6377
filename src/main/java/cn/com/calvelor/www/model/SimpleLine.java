package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * A line known only by id, code and name, as kept in the local line table for the complaint
 * form's line search.
 */
public class SimpleLine implements Serializable {

    private String lineId;
    private String lineCode;
    private String lineName;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineCode() {
        return lineCode;
    }

    public void setLineCode(String lineCode) {
        this.lineCode = lineCode;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    /**
     * The text the search list and the line field show, e.g. "K12 望京-中关村". A missing part is
     * left out.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (lineCode != null) builder.append(lineCode);
        if (lineName != null) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(lineName);
        }
        return builder.toString();
    }
}

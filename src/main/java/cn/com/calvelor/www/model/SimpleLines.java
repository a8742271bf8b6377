/*
 * Wraps a list of SimpleLine entries, mapped from the JSON key "lines" into the field simpleLines.
 * The list stays null until it is set or deserialized.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class SimpleLines implements Serializable {

    @JsonProperty("lines")
    private List<SimpleLine> simpleLines;

    public List<SimpleLine> getSimpleLines() {
        return simpleLines;
    }

    public void setSimpleLines(List<SimpleLine> simpleLines) {
        this.simpleLines = simpleLines;
    }
}

/*
 * Holds locations from the hot_area JSON key; isEmpty is true when that list is null or has no
 * entries.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

public class HotVoteList implements Serializable {
    @JsonProperty("hot_area")
    private List<Location> hotArea;

    public List<Location> getHotArea() {
        return hotArea;
    }

    public boolean isEmpty(){
        return hotArea == null || hotArea.isEmpty();
    }
}

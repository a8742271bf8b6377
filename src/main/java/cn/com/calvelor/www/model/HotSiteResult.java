/*
 * Wraps the list of hot locations read from the hot_area JSON key. isEmpty treats a null list the
 * same as an empty one, so callers can test it without a null check.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class HotSiteResult {

    @JsonProperty("hot_area")
    private List<Location> hotSiteList;

    public List<Location> getHotSiteList() {
        return hotSiteList;
    }

    public void setHotSiteList(List<Location> hotSiteList) {
        this.hotSiteList = hotSiteList;
    }

    public boolean isEmpty(){
        return hotSiteList == null || hotSiteList.isEmpty();
    }
}

/*
 * Wraps a custom line with separate outbound and return info objects, mapped from the line,
 * go_info and back_info JSON keys. Each info carries a status and a matched count, all through
 * plain accessors.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CustomLineList {
    @JsonProperty("line")
    private CustomLine customLine;
    @JsonProperty("go_info")
    private CustomInfo goInfo;
    @JsonProperty("back_info")
    private CustomInfo backInfo;

    public CustomLine getCustomLine() {
        return customLine;
    }

    public void setCustomLine(CustomLine customLine) {
        this.customLine = customLine;
    }

    public CustomInfo getGoInfo() {
        return goInfo;
    }

    public void setGoInfo(CustomInfo goInfo) {
        this.goInfo = goInfo;
    }

    public CustomInfo getBackInfo() {
        return backInfo;
    }

    public void setBackInfo(CustomInfo backInfo) {
        this.backInfo = backInfo;
    }

    /**
     * Declared as a non-static inner class, so each instance must be created through an enclosing
     * CustomLineList instance. The matched_count accessors keep the underscore in their names.
     */
    public class CustomInfo {
        //去程或者回程附带班次信息
        private int status;
        private int matched_count; //定制匹配数量

        public int getMatched_count() {
            return matched_count;
        }

        public void setMatched_count(int matched_count) {
            this.matched_count = matched_count;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

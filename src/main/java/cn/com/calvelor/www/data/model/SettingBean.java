/*
 * Account settings holding one Quiet section, which callers replace whole through setQuiet.
 */
package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * Account settings.
 */
public class SettingBean implements Serializable {

    private Quiet quiet;

    public void setQuiet(Quiet quiet) {
        this.quiet = quiet;
    }

    /**
     * enable is an int flag, not a boolean. start and end are kept as text with no parsing or
     * range check.
     */
    public static class Quiet implements Serializable {

        private int enable;
        private String start;
        private String end;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getEnd() {
            return end;
        }

        public void setEnd(String end) {
            this.end = end;
        }
    }
}

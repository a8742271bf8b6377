package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * The action button of a home tab.
 */
public class TabMitAction implements Serializable {

    private int actiontype;
    private String icon;
    private String title;

    public int getActiontype() {
        return actiontype;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

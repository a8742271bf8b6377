package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * The action button of a home tab.
 */
public class TabMitAction implements Serializable {

    private int actiontype;
    private String icon;
    private String title;
}

package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A place the user saved (home, work ...).
 */
public class CommonLocationBean implements Serializable {

    private String id;
    private int type;
    private LocationBean location;

    public String getId() {
        return id;
    }
}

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

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocationBean getLocation() {
        return location;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }
}

package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A remark tag of a taxi ride.
 */
public class TagBean implements Serializable {

    private String id;
    private String name;

    public String getName() {
        return name;
    }
}

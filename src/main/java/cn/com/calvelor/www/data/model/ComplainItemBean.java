package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A reason to complain.
 */
public class ComplainItemBean implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

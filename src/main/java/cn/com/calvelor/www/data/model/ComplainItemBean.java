package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A reason to complain.
 */
public class ComplainItemBean implements Serializable {

    private String code;
    private String name;
}

/*
 * Profile fields of a user, filled either by Gson or field by field, as converterOldAccount does.
 * uid, name and mobile can be read, while avatar and gender can only be set.
 */
package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * The signed-in user: id, name, phone, avatar and gender (1 male, 2 female).
 */
public class UserBean implements Serializable {

    private String uid;
    private String name;
    private String mobile;
    private String avatar;
    private int gender;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}

/*
 * Holds the uid, sid and OldAccount profile of the older record; converterOldAccount maps them
 * into a new AccountBean with a nested UserBean.
 */
package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * The account as the older app version stored it, before it is moved to AccountBean.
 */
public class OldVersionAccountBean implements Serializable {

    private String uid;
    private String sid;
    private OldAccount account;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setAccount(OldAccount account) {
        this.account = account;
    }

    /**
     * Always returns a new AccountBean. uid and sid go onto it, and uid is also put on the
     * UserBean, so both carry the same id even when no profile is stored.
     */
    public AccountBean converterOldAccount() {
        AccountBean bean = new AccountBean();
        bean.setUid(uid);
        bean.setSid(sid);
        UserBean user = new UserBean();
        user.setUid(uid);
        // With no OldAccount, the user gets only its uid, and setBalance is never called on the
        // AccountBean.
        if (account != null) {
            user.setName(account.getName());
            user.setMobile(account.getMobile());
            user.setAvatar(account.getAvatar());
            user.setGender(account.getGender());
            // Passes the float balance of the old record as read.
            bean.setBalance(account.getBalance());
        }
        bean.setUser(user);
        return bean;
    }

    /**
     * Profile part of the older record, read through getters only: name, mobile, avatar, an int
     * gender and a float balance.
     */
    public static class OldAccount implements Serializable {

        private String name;
        private String mobile;
        private String avatar;
        private int gender;
        private float balance;

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public float getBalance() {
            return balance;
        }
    }
}

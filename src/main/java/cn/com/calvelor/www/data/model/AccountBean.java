/*
 * Holds the account as read from JSON by field name, or by the SerializedName where one is given,
 * and as kept locally. It is plain getters and setters; ProfileDataManager changes the balance and
 * contract count and then stores it again.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The account as the server returns it and as it is kept in the local database.
 */
public class AccountBean implements Serializable {

    private String uid;
    private String sid;
    private UserBean user;
    /**
     * Replaced as a whole by ProfileDataManager.updateBalance with the server's figure after a
     * payment or refund.
     */
    private float balance;
    private BicycleVerify bicycle;
    @SerializedName("company_info")
    private CompanyInfoBean companyInfo;
    /**
     * Kept at zero or above when changed through ProfileDataManager.updateContractCount.
     */
    @SerializedName("contract_count")
    private int contractCount;
    private SettingBean setting;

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

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public BicycleVerify getBicycle() {
        return bicycle;
    }

    public void setBicycle(BicycleVerify bicycle) {
        this.bicycle = bicycle;
    }

    public CompanyInfoBean getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfoBean companyInfo) {
        this.companyInfo = companyInfo;
    }

    public int getContractCount() {
        return contractCount;
    }

    public void setContractCount(int contractCount) {
        this.contractCount = contractCount;
    }

    public SettingBean getSetting() {
        return setting;
    }

    public void setSetting(SettingBean setting) {
        this.setting = setting;
    }
}

/*
 * Holds the account's company name, company id and a verified flag, mapped from the server keys.
 * Name and id can only be set here, while verified can be both read and set.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Company verification of the account.
 */
public class CompanyInfoBean implements Serializable {

    @SerializedName("company_name")
    private String companyName;
    @SerializedName("company_id")
    private String companyId;
    private int verified;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }
}

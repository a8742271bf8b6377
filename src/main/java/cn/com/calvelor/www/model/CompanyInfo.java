package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * The user's company account. verified is 0 when not verified, 1 while the mail is waiting for
 * confirmation and 2 once verified.
 */
public class CompanyInfo implements Serializable {

    private String name;
    private String email;
    private int verified;

    public CompanyInfo() {
    }

    public CompanyInfo(CompanyInfo info) {
        this.name = info.name;
        this.email = info.email;
        this.verified = info.verified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getVerified() {
        return verified;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    /**
     * All three fields are compared, so BasicInfo finds a copied company equal to its original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CompanyInfo)) return false;

        CompanyInfo that = (CompanyInfo) o;

        if (verified != that.verified) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        return !(email != null ? !email.equals(that.email) : that.email != null);
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + verified;
        return result;
    }
}

/*
 * Serializable profile grouping a UserInfo, AccountRank, CompanyInfo and Quiet, plus an index and
 * a timestamp. The copy constructor builds new nested objects through their own copy constructors.
 * equals compares only those four nested values, so a copy compares equal to its source. The name,
 * gender and avatar shortcuts read through user.
 */
package cn.com.calvelor.www.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class BasicInfo implements Serializable {

    private long index;
    private UserInfo user;
    private AccountRank rank;
    private CompanyInfo companyInfo;
    private Quiet quiet;
    private long timestamp;

    public BasicInfo() {
    }

    /**
     * index is copied but timestamp is not, so a copy starts with timestamp 0; nested parts that
     * are null stay null.
     */
    public BasicInfo(BasicInfo info) {
        this.index = info.getIndex();
        this.user = info.user != null ? new UserInfo(info.user) : null;
        this.rank = info.rank != null ? new AccountRank(info.rank) : null;
        this.companyInfo = info.companyInfo != null ? new CompanyInfo(info.companyInfo) : null;
        this.quiet = info.quiet != null ? new Quiet(info.quiet) : null;
    }

    public BasicInfo(@NonNull Account account) {

    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public AccountRank getRank() {
        return rank;
    }

    public void setRank(AccountRank rank) {
        this.rank = rank;
    }

    public CompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public void setCompanyInfo(CompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public Quiet getQuiet() {
        return quiet;
    }

    public void setQuiet(Quiet quiet) {
        this.quiet = quiet;
    }

    /**
     * Writes straight into user, so user must be set first; the getters below fall back to null or
     * 0 instead.
     */
    public void setName(String name) {
        user.setName(name);
    }

    public String getName() {
        return user != null ? user.getName() : null;
    }

    /**
     * Same precondition as setName: user must not be null.
     */
    public void setGender(int gender) {
        user.setGender(gender);
    }

    public int getGender() {
        return user == null ? 0 : user.getGender();
    }

    public String getAvatar() {
        return user != null ? user.getPicture() : null;
    }

    public long getTimestamp() {
        return timestamp;
    }


    /**
     * index and timestamp play no part; each nested pair counts as equal when both are null or
     * their equals holds.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BasicInfo)) return false;

        BasicInfo that = (BasicInfo) o;

        if (user != null ? !user.equals(that.user) : that.user != null) return false;
        if (rank != null ? !rank.equals(that.rank) : that.rank != null) return false;
        if (companyInfo != null ? !companyInfo.equals(that.companyInfo) : that.companyInfo != null)
            return false;
        return !(quiet != null ? !quiet.equals(that.quiet) : that.quiet != null);

    }

    @Override
    public int hashCode() {
        // index is left out, as equals ignores it. The nested
        // fields are then mixed in with the usual factor 31.
        int result = 0;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (rank != null ? rank.hashCode() : 0);
        result = 31 * result + (companyInfo != null ? companyInfo.hashCode() : 0);
        result = 31 * result + (quiet != null ? quiet.hashCode() : 0);
        return result;
    }
}

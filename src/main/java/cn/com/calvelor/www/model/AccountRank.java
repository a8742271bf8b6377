/*
 * Serializable pair of ranking counters, invite rank and contract count, with a copy constructor
 * and value equality over both fields.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class AccountRank implements Serializable {

    public AccountRank() {
    }

    /**
     * Copies both ints; rank must not be null.
     */
    public AccountRank(AccountRank rank) {
        this.inviteRank = rank.inviteRank;
        this.contractCount = rank.contractCount;
    }

    public int getInviteRank() {
        return inviteRank;
    }

    public void setInviteRank(int inviteRank) {
        this.inviteRank = inviteRank;
    }

    public int getContractCount() {
        return contractCount;
    }

    public void setContractCount(int contractCount) {
        this.contractCount = contractCount;
    }

    private int inviteRank;   //邀请排行
    private int contractCount;  //合同数排行

    /**
     * Both counters are compared, so BasicInfo finds a copied rank equal to its original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccountRank)) return false;

        AccountRank that = (AccountRank) o;

        return inviteRank == that.inviteRank && contractCount == that.contractCount;
    }

    @Override
    public int hashCode() {
        // Mixes the two counters with factor 31, consistent with equals; e.g. inviteRank 2 and
        // contractCount 5 give 67.
        return 31 * inviteRank + contractCount;
    }
}

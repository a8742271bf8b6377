/*
 * Holds the payment details that Jackson maps from a JSON object: a timestamp, a nested contract,
 * a cash account, a coupon account, a coupon-availability flag, a ticket price cap and a notice.
 * The contract and both accounts start as empty instances, so a new or partly deserialized object
 * returns non-null ones until a setter replaces them. The notice has no default. No method derives
 * one value from another.
 */
package cn.com.calvelor.www.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class PaymentContract implements Serializable {

    private long timestamp;

    /**
     * Created eagerly so getContract returns an object even when the JSON has no contract key.
     * Passing null to setContract removes that guarantee.
     */
    private Contract contract = new Contract();

    @JsonProperty("cash_account")
    private CashAccount cashAccount = new CashAccount(); //现金帐户

    @JsonProperty("coupons")
    private CouponAccount couponAccount = new CouponAccount(); //优惠券信息

    public long getTimestamp() {
        return timestamp;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public CashAccount getCashAccount() {
        return cashAccount;
    }

    public void setCashAccount(CashAccount cashAccount) {
        this.cashAccount = cashAccount;
    }

    public CouponAccount getCouponAccount() {
        return couponAccount;
    }

    public void setCouponAccount(CouponAccount couponAccount) {
        this.couponAccount = couponAccount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty("can_choose_coupons")
    private int canChooseCoupons; // '1’表示可用优惠券, `0’表示不可用

    @JsonProperty("max_ticket_price")
    private float maxTicketPrice; //  票款封顶价格

    /**
     * Unlike contract and the two accounts, this has no initial instance. It stays null when the
     * JSON lacks a notice key, so callers of getNoticeExplain must check for null.
     */
    @JsonProperty("notice")
    private NoticeExplain noticeExplain ;

    public int getCanChooseCoupons() {
        return canChooseCoupons;
    }

    public float getMaxTicketPrice() {
        return maxTicketPrice;
    }

    public void setMaxTicketPrice(float maxTicketPrice) {
        this.maxTicketPrice = maxTicketPrice;
    }

    public void setCanChooseCoupons(int canChooseCoupons) {
        this.canChooseCoupons = canChooseCoupons;
    }

    public NoticeExplain getNoticeExplain() {
        return noticeExplain;
    }

    public void setNoticeExplain(NoticeExplain noticeExplain) {
        this.noticeExplain = noticeExplain;
    }

}

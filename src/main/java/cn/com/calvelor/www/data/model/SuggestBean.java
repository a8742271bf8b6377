package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The coupon the server suggests; can_pay 1 when it covers the whole cost. "counpon_bean" is
 * the key as sent.
 */
public class SuggestBean implements Serializable {

    @SerializedName("counpon_bean")
    private CouponBean counponBean;
    @SerializedName("can_pay")
    private int canPay;

    public CouponBean getCounponBean() {
        return counponBean;
    }
}

/*
 * Adds discount_fee and cash_fee floats to the fee inherited from OrderStatusFinish, so one object
 * holds all three amounts together with the status, driver and car location. Each amount is 0 when
 * its key is absent.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class OrderStatusWaitPay extends OrderStatusFinish
{
    @SerializedName("discount_fee")
    private float discountFee;
    @SerializedName("cash_fee")
    private float cashFee;

    public float getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(float discountFee) {
        this.discountFee = discountFee;
    }

    public float getCashFee() {
        return cashFee;
    }

    public void setCashFee(float cashFee) {
        this.cashFee = cashFee;
    }
}

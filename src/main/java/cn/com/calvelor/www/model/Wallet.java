/*
 * Holds a user's four Amount balances and a timestamp, and formats each balance for display
 * through Android string resources. A null balance is shown as 0 by every formatter.
 */
package cn.com.calvelor.www.model;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.utils.NormenexStringUtils;

import java.io.Serializable;

public class Wallet implements Serializable {
    /**
     * Not read in this class; a string constant that other code can use as a key.
     */
    public static final String WALLET_NEED_REFRESH = "wallet_need_refresh";
    private Amount mileage;
    private Amount bonusPackage;
    private Amount cashAccount;
    private Amount coupon;
    /**
     * Apart from its accessors, only isEmpty reads it.
     */
    private double timestamp;

    public Amount getMileage() {
        return mileage;
    }

    public Amount getBonusPackage() {
        return bonusPackage;
    }

    public Amount getCashAccount() {
        return cashAccount;
    }

    public Amount getCoupon() {
        return coupon;
    }

    public void setCoupon(Amount coupon) {
        this.coupon = coupon;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

    public String getMileageAmount(@NonNull Context context) {
        return context.getString(R.string.my_profile_mileage_pattern,
                mileage == null ? 0 : (int) mileage.getAmount());
    }

    public String getCouponAmount(@NonNull Context context) {
        return context.getString(R.string.my_profile_coupon_pattern,
                coupon == null ? 0 : (int) coupon.getAmount());
    }

    public String getBonusAmount(@NonNull Context context) {
        return context.getString(R.string.my_profile_bonus_pattern,
                bonusPackage == null ? 0 : (int) bonusPackage.getAmount());
    }

    public String getCashAmount(@NonNull Context context) {
        // Unlike the other three, the cash amount reaches formatPrice uncast, fraction included.
        return NormenexStringUtils.formatPrice(context, R.string.price_yuan_pattern,
                cashAccount == null ? 0 : cashAccount.getAmount());
    }

    public boolean isEmpty() {
        // Any timestamp below 1 counts as empty, so a freshly built wallet with timestamp 0 reads
        // as empty, and so does 0.5.
        return this.timestamp < 1;
    }
}

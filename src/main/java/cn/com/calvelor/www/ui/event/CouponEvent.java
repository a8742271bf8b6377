/*
 * Carries one coupon, which may be null; getCoupon then returns null, so subscribers must check
 * before use.
 */
package cn.com.calvelor.www.ui.event;

import android.support.annotation.Nullable;

import cn.com.calvelor.www.data.model.CouponBean;

public class CouponEvent {

    private CouponBean coupon;

    public CouponEvent(@Nullable CouponBean coupon) {
        this.coupon = coupon;
    }

    public CouponBean getCoupon() {
        return coupon;
    }

}

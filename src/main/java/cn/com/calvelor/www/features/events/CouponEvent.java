/*
 * Event wrapping one Coupon, set by the constructor and replaceable with setCoupon; nothing checks
 * it for null.
 */
package cn.com.calvelor.www.features.events;

import cn.com.calvelor.www.model.Coupon;

    public class CouponEvent {//优惠券事件
    private Coupon coupon;

    //构造函数
    public CouponEvent(Coupon coupon) {
        this.coupon = coupon;
    }
    //getter方法(返回coupon)
    public Coupon getCoupon() {
        return coupon;
    }
   //setter方法
    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }
}

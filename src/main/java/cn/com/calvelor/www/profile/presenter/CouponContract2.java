/*
 * Pairs a view notified after a coupon is exchanged with a presenter that exchanges a coupon code.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

public interface CouponContract2 {

    interface View2 extends BaseContractView {

        void onCouponExchanged();
    }

    interface Presenter extends BasePresenter<View2> {

        void exchangeCoupon(String couponCode);
    }
}

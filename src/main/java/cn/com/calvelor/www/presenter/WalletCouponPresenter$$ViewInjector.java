/*
 * Fills WalletCouponPresenter's coupon amount TextView and its container from a source view by
 * resource id. reset sets both fields back to null. Call inject before the presenter uses either
 * view.
 */
package cn.com.calvelor.www.presenter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WalletCouponPresenter$$ViewInjector {
  public static void inject(Views.Finder finder, cn.com.calvelor.www.presenter.WalletCouponPresenter target, Object source) {
    target.couponAmountText = (TextView) finder.findById(source, R.id.coupon_amount);
    target.couponAmountContainer = finder.findById(source, R.id.coupon_amount_container);
  }

  public static void reset(cn.com.calvelor.www.presenter.WalletCouponPresenter target) {
    target.couponAmountText = null;
    target.couponAmountContainer = null;
  }
}

/*
 * Binds each of PaymentFragment's thirteen payment-screen view fields to the view found by its
 * resource id in a source, and later clears them. inject looks up each id through the finder and
 * casts the TextView, UISwitchButton and RadioButton fields to their types. reset sets the same
 * fields back to null so that the fragment holds no views afterwards.
 */
package cn.com.calvelor.www.fragment;

import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

import halo.views.widget.UISwitchButton;

public class PaymentFragment$$ViewInjector {
  /**
   * Views.inject(this, view) in PaymentFragment.onCreateView reaches this method, and it must
   * finish before onViewCreated, which dereferences these fields directly.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.PaymentFragment target, Object source) {
    target.chooseCouponBtn = finder.findById(source, R.id.choose_coupon_btn);
    target.alipayView = finder.findById(source, R.id.ali_pay_view);
    target.payContainer = finder.findById(source, R.id.payment_container);
    target.weixinPayView = finder.findById(source, R.id.weixin_pay_view);
    target.couponSize = (TextView) finder.findById(source, R.id.coupon_size);
    target.couponType = (TextView) finder.findById(source, R.id.coupon_type);
    target.balancePayContainer = finder.findById(source, R.id.balance_pay_container);
    target.accountBalance = (TextView) finder.findById(source, R.id.account_balance);
    target.balanceMoney = (TextView) finder.findById(source, R.id.balance_money_text);
    target.payOnOff = (UISwitchButton) finder.findById(source, R.id.pay_on_off);
    target.needMoney = (TextView) finder.findById(source, R.id.need_money_text);
    target.alipayRadioBtn = (RadioButton) finder.findById(source, R.id.alipay_radio_btn);
    target.weixinRadioBtn = (RadioButton) finder.findById(source, R.id.weixin_radio_btn);
  }

  /**
   * Nulls exactly the fields that inject sets, so a field added to one method needs the same line
   * in the other.
   */
  public static void reset(cn.com.calvelor.www.fragment.PaymentFragment target) {
    target.chooseCouponBtn = null;
    target.alipayView = null;
    target.payContainer = null;
    target.weixinPayView = null;
    target.couponSize = null;
    target.couponType = null;
    target.balancePayContainer = null;
    target.accountBalance = null;
    target.balanceMoney = null;
    target.payOnOff = null;
    target.needMoney = null;
    target.alipayRadioBtn = null;
    target.weixinRadioBtn = null;
  }
}

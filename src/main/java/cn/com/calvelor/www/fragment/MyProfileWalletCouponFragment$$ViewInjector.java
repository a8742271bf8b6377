/*
 * Wires the coupon fragment's add-coupon view: inject finds it through the finder and forwards its
 * clicks to target.onItemClick. reset has nothing to clear because no view field is bound.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfileWalletCouponFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfileWalletCouponFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.goto_coupon);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
  }

  public static void reset(cn.com.calvelor.www.fragment.MyProfileWalletCouponFragment target) {
  }
}

/*
 * Binds the coupon text field and routes clicks on the exchange control to onItemClick; reset
 * clears only the text field reference and leaves the click listener in place.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class CouponInputFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.CouponInputFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.coupon_input);
    target.couponInput = (EditText) view;
    view = finder.findById(source, R.id.coupon_exchange);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked) {
          // The clicked view is passed on so onItemClick can switch on its id.
          target.onItemClick(clicked);
        }
      });
  }

  public static void reset(cn.com.calvelor.www.fragment.CouponInputFragment target) {
    target.couponInput = null;
  }
}

/*
 * Connects the cash fragment's refresh list field to its view in an inflated layout: inject looks
 * it up through the finder, and reset clears the field again.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class MyProfileWalletCashFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfileWalletCashFragment target, Object source) {
    target.refreshRecyclerview = (CustomRefreshRecyclerview) finder.findById(source, R.id.refresh_view);
  }

  public static void reset(cn.com.calvelor.www.fragment.MyProfileWalletCashFragment target) {
    target.refreshRecyclerview = null;
  }
}

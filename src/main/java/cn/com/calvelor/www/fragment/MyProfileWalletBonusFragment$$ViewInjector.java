/*
 * Binds the bonus fragment's refresh list view by id into its field in inject, and clears that
 * field in reset; no listeners are attached.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class MyProfileWalletBonusFragment$$ViewInjector {
  public static void inject(Views.Finder finder, MyProfileWalletBonusFragment target, Object source) {
    target.refreshRecyclerview = (CustomRefreshRecyclerview) finder.findById(source, R.id.refresh_view);
  }

  public static void reset(MyProfileWalletBonusFragment target) {
    target.refreshRecyclerview = null;
  }
}

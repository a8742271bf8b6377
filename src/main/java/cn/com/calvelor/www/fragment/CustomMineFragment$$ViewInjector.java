/*
 * Binds CustomMineFragment's refresh_view list: inject finds it in the source through the finder
 * and casts it, and reset nulls the field again.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class CustomMineFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.CustomMineFragment target, Object source) {
    target.refreshRecyclerView = (CustomRefreshRecyclerview) finder.findById(source, R.id.refresh_view);
  }

  public static void reset(cn.com.calvelor.www.fragment.CustomMineFragment target) {
    target.refreshRecyclerView = null;
  }
}

/*
 * Looks up refresh_view in source through the finder, casts it to CustomRefreshRecyclerview and
 * stores it in refreshRecyclerview. reset sets that field back to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class TravelLineListFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.TravelLineListFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.refresh_view);
    target.refreshRecyclerview = (CustomRefreshRecyclerview) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.TravelLineListFragment target) {
    target.refreshRecyclerview = null;
  }
}

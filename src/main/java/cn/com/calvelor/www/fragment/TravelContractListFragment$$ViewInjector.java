/*
 * Looks up the refresh_view view in source through the finder, casts it to
 * CustomRefreshRecyclerview and stores it in the fragment's contractListView field. reset sets
 * that field back to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class TravelContractListFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.TravelContractListFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.refresh_view);
    target.contractListView = (CustomRefreshRecyclerview) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.TravelContractListFragment target) {
    target.contractListView = null;
  }
}

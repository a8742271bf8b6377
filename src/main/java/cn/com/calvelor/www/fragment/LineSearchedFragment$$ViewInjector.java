/*
 * Looks up the refresh_view view in the given source through the finder and casts it into the
 * fragment's refreshRecyclerview field; reset sets that field back to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class LineSearchedFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.LineSearchedFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.refresh_view);
    target.refreshRecyclerview = (CustomRefreshRecyclerview) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.LineSearchedFragment target) {
    target.refreshRecyclerview = null;
  }
}

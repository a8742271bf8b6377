/*
 * Binds the two LinearLayouts, the wrapped row container and the measuring container, into
 * HotAreaFragment's fields, and reset nulls both fields again.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class HotAreaFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.HotAreaFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.hot_searched_container);
    // Unchecked cast; this id must be a LinearLayout in the layout.
    target.hotSearchedContainer = (LinearLayout) view;
    view = finder.findById(source, R.id.hot_searched_container_pre);
    target.hotSearchedContainerPre = (LinearLayout) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.HotAreaFragment target) {
    target.hotSearchedContainer = null;
    target.hotSearchedContainerPre = null;
  }
}

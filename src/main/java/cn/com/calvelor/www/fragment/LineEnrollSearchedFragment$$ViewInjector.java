/*
 * Butter Knife binding for LineEnrollSearchedFragment: inject looks up refresh_view in source
 * through the finder and stores it in refreshRecyclerView, and reset sets that field back to null
 * again.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class LineEnrollSearchedFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final LineEnrollSearchedFragment target, Object source) {
    target.refreshRecyclerView = (CustomRefreshRecyclerview) finder.findById(source, R.id.refresh_view);
  }

  public static void reset(LineEnrollSearchedFragment target) {
    target.refreshRecyclerView = null;
  }
}

/*
 * Binds the activity's hackyViewPager field to the view with id hacky_view_pager, and reset sets
 * that field back to null.
 */
package cn.com.calvelor.www.activity;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class DisplayPictureActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.DisplayPictureActivity target, Object source) {
    target.hackyViewPager = (halo.views.widget.HackyViewPager) finder.findById(source, R.id.hacky_view_pager);
  }

  public static void reset(cn.com.calvelor.www.activity.DisplayPictureActivity target) {
    target.hackyViewPager = null;
  }
}

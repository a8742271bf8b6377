/*
 * Binds MainActivity's tabGroup field to the platform tabhost view by id; reset sets it back to
 * null.
 */
package cn.com.calvelor.www.activity;

import butterknife.Views;

public class MainActivity$$ViewInjector {
  public static void inject(final Views.Finder finder, final cn.com.calvelor.www.activity.MainActivity target, Object source) {
    target.tabGroup = (android.view.ViewGroup) finder.findById(source, android.R.id.tabhost);
  }

  public static void reset(cn.com.calvelor.www.activity.MainActivity target) {
    target.tabGroup = null;
  }
}

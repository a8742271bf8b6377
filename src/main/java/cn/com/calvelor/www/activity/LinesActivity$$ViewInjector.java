/*
 * Binds LinesActivity's page indicator and view pager from the inflated layout by id, casting each
 * found view to its field type; reset sets both fields back to null.
 */
package cn.com.calvelor.www.activity;

import butterknife.Views;

public class LinesActivity$$ViewInjector {
  public static void inject(final Views.Finder finder, final cn.com.calvelor.www.activity.LinesActivity target, Object source) {
    target.pageIndicator = (halo.views.viewpagerindicator.TabPageIndicator) finder.findById(source, cn.com.calvelor.www.R.id.indicator);
    target.viewPager = (android.support.v4.view.ViewPager) finder.findById(source, cn.com.calvelor.www.R.id.pager);
  }

  public static void reset(cn.com.calvelor.www.activity.LinesActivity target) {
    target.pageIndicator = null;
    target.viewPager = null;
  }
}

/*
 * Finds the pager and the page-indicator radio group in the given source and assigns them to the
 * activity's fields; reset sets both back to null.
 */
package cn.com.calvelor.www.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class VectoringPageActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.VectoringPageActivity target, Object source) {
    target.vectoringViewPager = (ViewPager) finder.findById(source, R.id.vectoring_viewPager);
    target.indicatePointView = (RadioGroup) finder.findById(source, R.id.indicate_point_view);
  }

  public static void reset(cn.com.calvelor.www.activity.VectoringPageActivity target) {
    target.vectoringViewPager = null;
    target.indicatePointView = null;
  }
}

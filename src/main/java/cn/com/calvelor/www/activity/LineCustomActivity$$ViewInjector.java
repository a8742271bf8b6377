/*
 * Binds the two views of LineCustomActivity's screen: inject looks up the indicator and the pager
 * by id in the given source and casts them into the activity's fields, and reset sets both fields
 * back to null.
 */
package cn.com.calvelor.www.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

import halo.views.viewpagerindicator.TabPageIndicator;

public class LineCustomActivity$$ViewInjector {
  public static void inject(Views.Finder finder, LineCustomActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.indicator);
    target.pageIndicator = (TabPageIndicator) view;
    view = finder.findById(source, R.id.pager);
    target.viewPager = (ViewPager) view;
  }

  public static void reset(LineCustomActivity target) {
    target.pageIndicator = null;
    target.viewPager = null;
  }
}

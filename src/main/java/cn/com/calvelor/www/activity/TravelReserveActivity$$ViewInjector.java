/*
 * Binds the reservation screen's five view fields to views that a Views.Finder looks up by id in a
 * source object, and clears them again in reset.
 */
package cn.com.calvelor.www.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelReserveActivity$$ViewInjector {
  /**
   * Each lookup is cast to its field's type, so a view of another class under that id fails here
   * with a ClassCastException.
   */
  public static void inject(Views.Finder finder, final TravelReserveActivity target, Object source) {
    target.exclusiveLayout = (View) finder.findById(source, R.id.exclusive_layout);
    target.recommendLayout = (View) finder.findById(source, R.id.recommend_layout);
    target.exclusiveContainer = (LinearLayout) finder.findById(source, R.id.exclusive_container);
    target.recommendContainer = (LinearLayout) finder.findById(source, R.id.recommend_container);
    target.remainCount = (TextView) finder.findById(source, R.id.remain_count);
  }

  public static void reset(TravelReserveActivity target) {
    target.exclusiveLayout = null;
    target.recommendLayout = null;
    target.exclusiveContainer = null;
    target.recommendContainer = null;
    target.remainCount = null;
  }
}

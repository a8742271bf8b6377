/*
 * Assigns the TextView found under fruit_describe in the given source to the activity's
 * fruitDescribe field, and sets that field back to null on reset.
 */
package cn.com.calvelor.www.activity;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelPaymentFruitActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.TravelPaymentFruitActivity target, Object source) {
    target.fruitDescribe = (TextView) finder.findById(source, R.id.fruit_describe);
  }

  public static void reset(cn.com.calvelor.www.activity.TravelPaymentFruitActivity target) {
    target.fruitDescribe = null;
  }
}

/*
 * Binds the hot_station_text TextView inside one hot-site item view into its HotSiteHolder, and
 * reset clears that field to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class HotAreaFragment$HotSiteHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.HotAreaFragment.HotSiteHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.hot_station_text);
    target.hotSite = (TextView) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.HotAreaFragment.HotSiteHolder target) {
    target.hotSite = null;
  }
}

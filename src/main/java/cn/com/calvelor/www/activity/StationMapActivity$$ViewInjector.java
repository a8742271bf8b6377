/*
 * Binds the two views of StationMapActivity and clears them again. inject looks up the map view
 * and the pager by resource id through the finder on the given source, and reset sets both fields
 * back to null.
 */
package cn.com.calvelor.www.activity;

import android.support.v4.view.ViewPager;

import butterknife.Views;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.MapView;

public class StationMapActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.StationMapActivity target, Object source) {
    target.mapView = (MapView) finder.findById(source, R.id.station_mapview);
    target.viewPager = (ViewPager) finder.findById(source, R.id.station_viewflow);
  }

  public static void reset(cn.com.calvelor.www.activity.StationMapActivity target) {
    target.mapView = null;
    target.viewPager = null;
  }
}

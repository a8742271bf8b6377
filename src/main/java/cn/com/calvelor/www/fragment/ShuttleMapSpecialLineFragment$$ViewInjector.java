/*
 * Binds the fragment's map view, station info pager and info container by looking each id up in
 * the given source through the Butterknife finder, and reset sets those three fields back to null
 * so the views can be released.
 */
package cn.com.calvelor.www.fragment;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import butterknife.Views;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.MapView;

public class ShuttleMapSpecialLineFragment$$ViewInjector {

    public static void inject(Views.Finder finder, final ShuttleMapSpecialLineFragment target, Object source) {
        target.mapView = (MapView)finder.findById(source, R.id.shuttle_map);
        target.infoPager = (ViewPager)finder.findById(source, R.id.shuttle_station_info_pager);
        target.infoContainer = (LinearLayout)finder.findById(source, R.id.shuttle_map_info_container);

    }


    public static void reset(ShuttleMapSpecialLineFragment target) {
        target.mapView = null;
        target.infoPager = null;
        target.infoContainer = null;

    }
}

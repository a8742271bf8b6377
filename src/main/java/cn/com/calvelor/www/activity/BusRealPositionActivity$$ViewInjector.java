/*
 * Binds the view fields of a BusRealPositionActivity to views from its layout and clears them
 * again. inject looks up each view by resource id through the given Finder, and reset sets the
 * same fields back to null.
 */
package cn.com.calvelor.www.activity;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class BusRealPositionActivity$$ViewInjector {
  /**
   * Each lookup result is cast to the field's declared type. If the view under one of these ids
   * has a different type in the layout, injection fails here with a ClassCastException.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.activity.BusRealPositionActivity target, Object source) {
    target.mMapView = (com.baidu.mapapi.map.MapView) finder.findById(source, R.id.mapview);
    target.busInfoContainer = (android.view.View) finder.findById(source, R.id.bus_info_container);
    target.busInfoView = (android.view.View) finder.findById(source, R.id.bus_info_view);
    target.busStatusText = (android.widget.TextView) finder.findById(source, R.id.bus_status_text);
    target.driverAndPlate = (android.widget.TextView) finder.findById(source, R.id.driver_and_plate);
    target.nextStationText = (android.widget.TextView) finder.findById(source, R.id.next_station_text);
    target.busPositionText = (android.widget.TextView) finder.findById(source, R.id.bus_position_text);
    target.actionCall = (android.widget.ImageView) finder.findById(source, R.id.action_call);
    target.actionMyLocation = (android.widget.ImageView) finder.findById(source, R.id.action_my_location);
    target.actionBusLocation = (android.widget.ImageView) finder.findById(source, R.id.action_bus_location);
  }

  /**
   * Clears all ten fields that inject sets. Afterwards, code that checks mMapView for null, as the
   * location callback does, stops touching the map.
   */
  public static void reset(cn.com.calvelor.www.activity.BusRealPositionActivity target) {
    target.mMapView = null;
    target.busInfoContainer = null;
    target.busInfoView = null;
    target.busStatusText = null;
    target.driverAndPlate = null;
    target.nextStationText = null;
    target.busPositionText = null;
    target.actionCall = null;
    target.actionMyLocation = null;
    target.actionBusLocation = null;
  }
}

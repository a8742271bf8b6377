/*
 * Binds RealTimePositionActivity's views from the given source. It looks up the map view and the
 * two text views by id into the activity's fields, and it routes clicks on the my_position and
 * bus_position views to positionClickEvent. reset clears the three view fields; the click
 * listeners stay on the views.
 */
package cn.com.calvelor.www.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.MapView;

public class RealTimePositionActivity$$ViewInjector {
  public static void inject(Views.Finder finder, final RealTimePositionActivity target, Object source) {
    target.mapView = (MapView) finder.findById(source, R.id.mapview);
    target.nextStaionView = (TextView) finder.findById(source, R.id.next_station);
    target.arriveTimeView = (TextView) finder.findById(source, R.id.arrive_time);
    // Both views share one handler, and positionClickEvent tells them apart by view id.
    finder.findById(source, R.id.my_position).setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
            View view
        ) {
          target.positionClickEvent(view);
        }
      }
    );
    finder.findById(source, R.id.bus_position).setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
            View view
        ) {
          target.positionClickEvent(view);
        }
      }
    );
  }

  public static void reset(RealTimePositionActivity target) {
    target.mapView = null;
    target.nextStaionView = null;
    target.arriveTimeView = null;
  }
}

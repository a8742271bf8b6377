/*
 * Binds the nine view fields of a TravelLineAdapter.TravelLineHolder to views looked up by
 * resource id in a source object, and clears them again. inject fills each field through the
 * finder and casts the result to the field's type. reset sets the same nine fields to null so the
 * holder stops referencing those views.
 */
package cn.com.calvelor.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TravelLineAdapter$TravelLineHolder$$ViewInjector {
  /**
   * Each lookup is cast straight to the field type, so a layout whose id names a view of another
   * class fails here with a ClassCastException.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.adapter.TravelLineAdapter.TravelLineHolder target, Object source) {
    target.lineImage = (ImageView) finder.findById(source, R.id.travel_line_default_img);
    target.lineIsNewImage = (ImageView) finder.findById(source, R.id.travel_line_is_new);
    target.lineTitleText = (TextView) finder.findById(source, R.id.travel_line_title);
    target.meetingPointText = (TextView) finder.findById(source, R.id.travel_meeting_point);
    target.statusText = (TextView) finder.findById(source, R.id.travel_line_status);
    target.priceText = (TextView) finder.findById(source, R.id.travel_line_price);
    target.enjoyDateText = (TextView) finder.findById(source, R.id.travel_line_enjoy_date);
    target.typeText = (TextView) finder.findById(source, R.id.travel_line_cost_type);
    target.costText = (TextView) finder.findById(source, R.id.travel_line_cost);
  }

  /**
   * Must null exactly the fields that inject sets; a field added to one method needs adding to the
   * other.
   */
  public static void reset(cn.com.calvelor.www.adapter.TravelLineAdapter.TravelLineHolder target) {
    target.lineImage = null;
    target.lineIsNewImage = null;
    target.lineTitleText = null;
    target.meetingPointText = null;
    target.statusText = null;
    target.priceText = null;
    target.enjoyDateText = null;
    target.typeText = null;
    target.costText = null;
  }
}

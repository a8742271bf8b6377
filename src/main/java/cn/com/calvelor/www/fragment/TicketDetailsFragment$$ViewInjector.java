/*
 * Binds each of the fifteen TextView and View fields of TicketDetailsFragment to the view with the
 * matching id found through the Finder, and sets the same fields back to null. Views.inject,
 * called from the fragment's onCreateView, reaches inject; reset drops the references so the
 * fragment no longer holds that view tree.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TicketDetailsFragment$$ViewInjector {
  /**
   * Each lookup result is cast straight to the field's type, so the layout must hold a view of
   * that type under each id, or the cast throws a ClassCastException.
   */
  public static void inject(final Views.Finder finder, final TicketDetailsFragment target, Object source) {
    target.ticketDateText = (android.widget.TextView) finder.findById(source, R.id.ticket_date_text);
    target.ticketTypeFlag = (android.widget.TextView) finder.findById(source, R.id.ticket_type_flag);
    target.busPathText = (android.widget.TextView) finder.findById(source, R.id.bus_path_text);
    target.fordayDateContainer = (android.view.View) finder.findById(source, R.id.forday_date_container);
    target.rideDateGroup = (android.widget.TextView) finder.findById(source, R.id.ride_date_group);
    target.rideDateText = (android.widget.TextView) finder.findById(source, R.id.ride_date_text);
    // departDateText is bound to the depart station id, the same id as its annotation, so it ends
    // up showing a station name.
    target.departDateText = (android.widget.TextView) finder.findById(source, R.id.depart_station_text);
    target.destStationText = (android.widget.TextView) finder.findById(source, R.id.dest_station_text);
    target.seatNumText = (android.widget.TextView) finder.findById(source, R.id.seat_num_text);
    // The double underscore in this id matches both the field annotation and the layout, so it has
    // to stay as written.
    target.priceLabelText = (android.widget.TextView) finder.findById(source, R.id.price__label_text);
    target.ticketPriceText = (android.widget.TextView) finder.findById(source, R.id.ticket_price_text);
    target.countLabelText = (android.widget.TextView) finder.findById(source, R.id.count_label_text);
    target.ticketCountText = (android.widget.TextView) finder.findById(source, R.id.ticket_count_text);
    target.countUnitText = (android.widget.TextView) finder.findById(source, R.id.count_unit_text);
    target.effectiveDayText = (android.widget.TextView) finder.findById(source, R.id.effective_day_text);
  }

  /**
   * Clears exactly the fields that inject sets, so a field added to inject needs a matching line
   * here.
   */
  public static void reset(TicketDetailsFragment target) {
    target.ticketDateText = null;
    target.ticketTypeFlag = null;
    target.busPathText = null;
    target.fordayDateContainer = null;
    target.rideDateGroup = null;
    target.rideDateText = null;
    target.departDateText = null;
    target.destStationText = null;
    target.seatNumText = null;
    target.priceLabelText = null;
    target.ticketPriceText = null;
    target.countLabelText = null;
    target.ticketCountText = null;
    target.countUnitText = null;
    target.effectiveDayText = null;
  }
}

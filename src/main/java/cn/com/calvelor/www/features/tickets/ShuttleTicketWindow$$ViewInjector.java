/*
 * Binds the views of a ShuttleTicketWindow to its fields and wires its two buttons. inject looks
 * each id up in source through the finder, casts it when the field is an ImageView or TextView,
 * and stores it in the target's package-visible field. reset clears those same fields. inject
 * needs a source whose layout already holds these ids, and reset comes once those views are no
 * longer used.
 */
package cn.com.calvelor.www.features.tickets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ShuttleTicketWindow$$ViewInjector {
  /**
   * A view of another type under one of these ids makes its cast throw ClassCastException. Both
   * click handlers pass the clicked view on, so onItemClick tells them apart by its id.
   */
  public static void inject(Views.Finder finder, final ShuttleTicketWindow target, Object source) {
    View view;
    target.ticketTopContainer = finder.findById(source, R.id.shuttle_ticket_top);
    target.ticketBottomContainer = finder.findById(source, R.id.shuttle_ticket_bottom);
    target.cancelImage = (ImageView) finder.findById(source, R.id.shuttle_cancel_img);
    target.checkFlagImg = (ImageView) finder.findById(source, R.id.check_flag_img);
    target.weekDayText = (TextView) finder.findById(source, R.id.suhttle_month_day);
    target.timeDividerView = finder.findById(source, R.id.shuttle_time_divider);
    target.timeTextView = (TextView) finder.findById(source, R.id.shuttle_working_time);
    target.shuttleLineName = (TextView) finder.findById(source, R.id.shuttle_line_name);
    target.ticketDividerView = finder.findById(source, R.id.shuttle_ticket_divider);
    target.labelShuttleCode = (TextView) finder.findById(source, R.id.label_shuttle_code);
    target.shuttleBusCode = (TextView) finder.findById(source, R.id.shuttle_bus_code);
    target.labelShuttlePrice = (TextView) finder.findById(source, R.id.lable_shuttle_price);
    target.shuttleBusPrice = (TextView) finder.findById(source, R.id.shuttle_bus_price);
    target.ticketImage = (ImageView) finder.findById(source, R.id.shuttle_ticket_img);
    // The check view is both a field and a click source, so it is kept in view and cast separately
    // from the listener setup.
    view = finder.findById(source, R.id.shuttle_ticket_check);
    target.shuttleTicketCheck = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0        ) {
        target.onItemClick(p0);
      }
    });
    // The cancel view gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findById(source, R.id.shuttle_ticket_cancel);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0        ) {
        target.onItemClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set by inject stay on their views.
   */
  public static void reset(ShuttleTicketWindow target) {
    target.ticketTopContainer = null;
    target.ticketBottomContainer = null;
    target.cancelImage = null;
    target.checkFlagImg = null;
    target.weekDayText = null;
    target.timeDividerView = null;
    target.timeTextView = null;
    target.shuttleLineName = null;
    target.ticketDividerView = null;
    target.labelShuttleCode = null;
    target.shuttleBusCode = null;
    target.labelShuttlePrice = null;
    target.shuttleBusPrice = null;
    target.ticketImage = null;
    target.shuttleTicketCheck = null;
  }
}

/*
 * Connects the nine TextView fields of SubscribeTicketEntryFragment to views in an inflated layout
 * and later disconnects them. inject looks up each id in source through the finder and casts the
 * result to TextView. reset sets the same nine fields back to null. Two ids differ from their
 * field names: mySeat uses my_seate, and departTitle uses depart_station_title.
 */
package cn.com.calvelor.www.fragment;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class SubscribeTicketEntryFragment$$ViewInjector  {
  /**
   * Butter Knife reaches this method through the Views.inject(this, contentView) call in the
   * fragment's onCreateView, with the inflated content view as source.
   */
  public static void inject(Views.Finder finder, final SubscribeTicketEntryFragment target, Object source) {
    target.pathStartName = (TextView) finder.findById(source, R.id.path_start_name);
    target.pathEndName = (TextView) finder.findById(source, R.id.path_end_name);
    target.rideDate = (TextView) finder.findById(source, R.id.ride_date);
    target.departStation = (TextView) finder.findById(source, R.id.depart_station);
    target.destStation = (TextView) finder.findById(source, R.id.dest_station);
    target.mySeat = (TextView) finder.findById(source, R.id.my_seate);
    target.priceTicket = (TextView) finder.findById(source, R.id.price_ticket);
    target.buyTicketCommit = (TextView) finder.findById(source, R.id.buy_ticket_commit);
    target.departTitle = (TextView) finder.findById(source, R.id.depart_station_title);
  }

  public static void reset(SubscribeTicketEntryFragment target) {
    target.pathStartName = null;
    target.pathEndName = null;
    target.rideDate = null;
    target.departStation = null;
    target.destStation = null;
    target.mySeat = null;
    target.priceTicket = null;
    target.buyTicketCommit = null;
    target.departTitle = null;
  }
}

/*
 * Binds each widget of one shuttle-line list row to the ViewHolder's fields by looking up view IDs
 * in the source, and clears those same fields again in reset; inject has to run before the holder
 * touches any widget.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ShuttleBusListFragment$ViewHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.ShuttleBusListFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.item_container);
    target.itemContainer = view;
    view = finder.findById(source, R.id.bus_number);
    target.busNumberText = (TextView) view;
    view = finder.findById(source, R.id.path_name);
    target.pathNameText = (TextView) view;
    view = finder.findById(source, R.id.business_time);
    target.businessTimeText = (TextView) view;
    view = finder.findById(source, R.id.next_round_time);
    target.nextRoundTimeText = (TextView) view;
    view = finder.findById(source, R.id.interval_time);
    target.intervalTimeText = (TextView) view;
    view = finder.findById(source, R.id.ticket_price);
    target.ticketPriceText = (TextView) view;
    // The action_button view is stored as a TextView, so it must be a TextView or a subclass, or
    // this cast throws ClassCastException.
    view = finder.findById(source, R.id.action_button);
    target.actionButton = (TextView) view;
  }

  /**
   * Sets every field that inject filled back to null, so the holder drops its references to the
   * row's views.
   */
  public static void reset(cn.com.calvelor.www.fragment.ShuttleBusListFragment.ViewHolder target) {
    target.itemContainer = null;
    target.busNumberText = null;
    target.pathNameText = null;
    target.businessTimeText = null;
    target.nextRoundTimeText = null;
    target.intervalTimeText = null;
    target.ticketPriceText = null;
    target.actionButton = null;
  }
}

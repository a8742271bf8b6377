/*
 * Binds the six entry tiles (bus, shuttle, travel, tickets, vote, custom) from the source into
 * HomeFragment's LinearLayout fields, and reset nulls all six again.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class HomeFragment$$ViewInjector {
  /**
   * Each found view is cast to LinearLayout unchecked, so the layout must use LinearLayout for all
   * six ids.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.HomeFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.bus);
    target.busLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.shuttle);
    target.shuttleLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.travel);
    target.travelLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.tickets);
    target.ticketsLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.vote);
    target.voteLayout = (LinearLayout) view;
    view = finder.findById(source, R.id.custom);
    target.customLayout = (LinearLayout) view;
  }

  /**
   * Clears every injected field so the fragment holds no views after reset.
   */
  public static void reset(cn.com.calvelor.www.fragment.HomeFragment target) {
    target.busLayout = null;
    target.shuttleLayout = null;
    target.travelLayout = null;
    target.ticketsLayout = null;
    target.voteLayout = null;
    target.customLayout = null;
  }
}

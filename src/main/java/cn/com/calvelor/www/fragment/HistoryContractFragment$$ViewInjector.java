/*
 * Binds the view with id bus_ticket_listview from the source into the fragment's contractListView
 * field, and reset clears that field to null again.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class HistoryContractFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.HistoryContractFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.bus_ticket_listview);
    // The found view is cast without a check, so any other view type under this id throws
    // ClassCastException here.
    target.contractListView = (CustomRefreshRecyclerview) view;
  }

  public static void reset(cn.com.calvelor.www.fragment.HistoryContractFragment target) {
    target.contractListView = null;
  }
}

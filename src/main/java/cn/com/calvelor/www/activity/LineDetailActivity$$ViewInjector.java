/*
 * Binds LineDetailActivity's views. inject finds each view by id in the source and casts it into
 * the matching field. For the buy-ticket, favourite and line-info views it also sets a click
 * listener that forwards to target.onClickEvent. reset nulls the seven fields but leaves the
 * listeners on their views.
 */
package cn.com.calvelor.www.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class LineDetailActivity$$ViewInjector {
  /**
   * target is final because the anonymous click listeners below capture it.
   */
  public static void inject(Views.Finder finder, final LineDetailActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.line_no);
    target.lineNoView = (TextView) view;
    view = finder.findById(source, R.id.line_name);
    target.lineNameView = (TextView) view;
    view = finder.findById(source, R.id.line_price);
    target.linePriceView = (TextView) view;
    view = finder.findById(source, R.id.station_list);
    target.stationListView = (RecyclerView) view;
    view = finder.findById(source, R.id.buy_ticket);
    target.buyTicketView = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClickEvent(v);
      }
    });
    view = finder.findById(source, R.id.line_no_layout);
    target.lineNolayout = (LinearLayout) view;
    view = finder.findById(source, R.id.fav_btn);
    target.favBtn = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClickEvent(v);
      }
    });
    // The line-info view gets a click listener but no field, so reset has nothing to clear for it.
    view = finder.findById(source, R.id.line_info);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClickEvent(v);
      }
    });
  }

  public static void reset(LineDetailActivity target) {
    target.lineNoView = null;
    target.lineNameView = null;
    target.linePriceView = null;
    target.stationListView = null;
    target.buyTicketView = null;
    target.lineNolayout = null;
    target.favBtn = null;
  }
}

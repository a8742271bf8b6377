/*
 * Binds the unpaid contract detail screen's views. inject looks up each resource id through the
 * given finder in the source object, casts the result to its widget type and stores it in the
 * fragment's package-private field of the same name. reset sets the same fourteen fields back to
 * null so the fragment no longer holds the views.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

public class AwaitPayContracDetailMultiFragment$$ViewInjector {
  /**
   * Each cast is checked against the layout at run time, so a view with a matching id but a
   * different class raises ClassCastException here.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.AwaitPayContracDetailMultiFragment target, Object source) {
    target.orderNumber = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.order_number);
    target.pathName = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.path_name);
    target.pathNumber = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.path_number);
    target.departName = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.depart_name);
    target.destName = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.dest_name);
    target.departDate = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.depart_date);
    target.departTime = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.depart_time);
    target.seatNumber = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.seat_number);
    target.ticketPrice = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.ticket_price);
    target.scheduleDate = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.schedule_date);
    target.lastPayTime = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.last_pay_time);
    target.contractPayBtn = (android.widget.Button) finder.findById(source, cn.com.calvelor.www.R.id.contract_pay_btn);
    target.tagText = (android.widget.TextView) finder.findById(source, cn.com.calvelor.www.R.id.ticket_detail_tag);
    // tagBg is declared as a plain View, so it needs no cast; the fragment only changes its
    // background.
    target.tagBg = finder.findById(source, cn.com.calvelor.www.R.id.ticket_detail_tag_bg);
  }

  /**
   * Must cover the same fields as inject, so a field added there needs a matching null here.
   */
  public static void reset(cn.com.calvelor.www.fragment.AwaitPayContracDetailMultiFragment target) {
    target.orderNumber = null;
    target.pathName = null;
    target.pathNumber = null;
    target.departName = null;
    target.destName = null;
    target.departDate = null;
    target.departTime = null;
    target.seatNumber = null;
    target.ticketPrice = null;
    target.scheduleDate = null;
    target.lastPayTime = null;
    target.contractPayBtn = null;
    target.tagText = null;
    target.tagBg = null;
  }
}

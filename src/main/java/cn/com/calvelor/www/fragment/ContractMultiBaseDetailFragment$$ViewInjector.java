/*
 * Binds the ticket detail layout's views into twenty fields of ContractMultiBaseDetailFragment,
 * and reset clears them again; no listeners are attached. The fragment calls inject through
 * Views.inject right after inflating, before bindDetail reads any field.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractMultiBaseDetailFragment$$ViewInjector {
  /**
   * Each lookup is cast to its field's type, so every id must name a TextView except
   * ticket_detail_tag_bg, which only has to be a View.
   */
  public static void inject(Views.Finder finder, ContractMultiBaseDetailFragment target, Object source) {
    target.orderNumber = (android.widget.TextView) finder.findById(source, R.id.order_number);
    target.pathName = (android.widget.TextView) finder.findById(source, R.id.path_name);
    target.pathNumber = (android.widget.TextView) finder.findById(source, R.id.path_number);
    target.departName = (android.widget.TextView) finder.findById(source, R.id.depart_name);
    target.destName = (android.widget.TextView) finder.findById(source, R.id.dest_name);
    target.departDate = (android.widget.TextView) finder.findById(source, R.id.depart_date);
    target.departTime = (android.widget.TextView) finder.findById(source, R.id.depart_time);
    target.seatNumber = (android.widget.TextView) finder.findById(source, R.id.seat_number);
    target.ticketPrice = (android.widget.TextView) finder.findById(source, R.id.ticket_price);
    target.payManner = (android.widget.TextView) finder.findById(source, R.id.pay_manner);
    target.realityPrice = (android.widget.TextView) finder.findById(source, R.id.reality_price);
    // Label and value views are bound as separate fields so the fragment can show both halves of a
    // row together.
    target.refundTicketDateTitle = (android.widget.TextView) finder.findById(source, R.id.refund_ticket_date_label);
    target.refundTicketDateText = (android.widget.TextView) finder.findById(source, R.id.refund_ticket_date);
    target.scheduleDate = (android.widget.TextView) finder.findById(source, R.id.schedule_date);
    target.lbUsedTicketDate = (android.widget.TextView) finder.findById(source, R.id.used_ticket_date_label);
    target.usedTicketDate = (android.widget.TextView) finder.findById(source, R.id.used_ticket_date);
    target.plateNumLabel = (android.widget.TextView) finder.findById(source, R.id.plate_num_label);
    target.plateNumber = (android.widget.TextView) finder.findById(source, R.id.plate_number);
    target.tagText = (android.widget.TextView) finder.findById(source, R.id.ticket_detail_tag);
    // tagBg is typed as a plain View because only its background is changed.
    target.tagBg = (android.view.View) finder.findById(source, R.id.ticket_detail_tag_bg);
  }

  /**
   * Nulls every field that inject set, in the same order, so the fragment keeps no references into
   * the old view tree.
   */
  public static void reset(ContractMultiBaseDetailFragment target) {
    target.orderNumber = null;
    target.pathName = null;
    target.pathNumber = null;
    target.departName = null;
    target.destName = null;
    target.departDate = null;
    target.departTime = null;
    target.seatNumber = null;
    target.ticketPrice = null;
    target.payManner = null;
    target.realityPrice = null;
    target.refundTicketDateTitle = null;
    target.refundTicketDateText = null;
    target.scheduleDate = null;
    target.lbUsedTicketDate = null;
    target.usedTicketDate = null;
    target.plateNumLabel = null;
    target.plateNumber = null;
    target.tagText = null;
    target.tagBg = null;
  }
}

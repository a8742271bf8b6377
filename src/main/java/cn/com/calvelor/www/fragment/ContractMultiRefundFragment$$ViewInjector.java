/*
 * Binds the refund fragment's calendar container, notice checkbox and refund text from the found
 * view tree, and sends clicks on both the refund text and the notice view to the fragment's
 * onItemClick.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractMultiRefundFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final ContractMultiRefundFragment target, Object source) {
    target.refundCalenderContainer = (FrameLayout) finder.findById(source, R.id.refund_ticket_calendar);
    target.noticeCheck = (CheckBox) finder.findById(source, R.id.refund_ticket_notice_check);
    // The notice view is wired for clicks but stored in no field, so only the refund view is both
    // assigned and given a listener.
    View view;
    view = finder.findById(source, R.id.refund_ticket_contract);
    target.refundTicket = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onItemClick(clicked);
        }
      });
    view = finder.findById(source, R.id.refund_ticket_notice);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onItemClick(clicked);
        }
      });
  }

  /**
   * Clears the three stored view references; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(ContractMultiRefundFragment target) {
    target.refundCalenderContainer = null;
    target.noticeCheck = null;
    target.refundTicket = null;
  }
}

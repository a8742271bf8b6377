/*
 * Binds the refundInfoText field of TicketMultiRefundInfoFragment to the refund_info_text view,
 * and reset clears that single reference back to null.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class TicketMultiRefundInfoFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final TicketMultiRefundInfoFragment target, Object source) {
    target.refundInfoText = (android.widget.TextView) finder.findById(source, R.id.refund_info_text);
  }

  public static void reset(TicketMultiRefundInfoFragment target) {
    target.refundInfoText = null;
  }
}

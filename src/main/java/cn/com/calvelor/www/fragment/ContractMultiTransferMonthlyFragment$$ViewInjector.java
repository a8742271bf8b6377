/*
 * Binds the monthly transfer fragment's account text, calendar container, scroll view and submit
 * button from the found view tree, and sends clicks on the button to onViewClick.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractMultiTransferMonthlyFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final ContractMultiTransferMonthlyFragment target, Object source) {
    target.accountText = (TextView) finder.findById(source, R.id.transfer_account);
    target.calendarGroup = (FrameLayout) finder.findById(source, R.id.transfer_monthly_calendar);
    target.transferScroll = (ScrollView) finder.findById(source, R.id.monthly_transfer_scrollable);
    View view;
    view = finder.findById(source, R.id.transfer_monthly_contract);
    target.button = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View clicked
        ) {
          target.onViewClick(clicked);
        }
      });
  }

  /**
   * Nulls all four bound view fields; the button's click listener stays on the view.
   */
  public static void reset(ContractMultiTransferMonthlyFragment target) {
    target.accountText = null;
    target.calendarGroup = null;
    target.transferScroll = null;
    target.button = null;
  }
}

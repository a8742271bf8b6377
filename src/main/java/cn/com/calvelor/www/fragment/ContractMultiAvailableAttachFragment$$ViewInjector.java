/*
 * Binds the attach fragment's views from a layout source into its fields and sends clicks on three
 * buttons to the fragment's onItemClick, while reset clears the bound fields again. inject has to
 * run before any field is read, which the fragment does through Views.inject right after inflating
 * its layout.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class ContractMultiAvailableAttachFragment$$ViewInjector {
  /**
   * Each findById result is cast straight to the field's type, so an id that names a different
   * kind of widget fails with a ClassCastException here.
   */
  public static void inject(Views.Finder finder, final ContractMultiAvailableAttachFragment target, Object source) {
    View view;
    target.applyReturnGroup = (android.widget.LinearLayout) finder.findById(source, R.id.contract_multi_attach_return_ticket_container);
    target.transferMonthlyGroup = (android.widget.LinearLayout) finder.findById(source, R.id.contract_multi_attach_transfer_monthly_container);
    view = finder.findById(source, R.id.apply_return_ticket_btn);
    target.refundText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          // target is final so the anonymous listener can capture it; all three buttons share this
          // one entry point, which tells them apart by the clicked view's id.
          target.onItemClick(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.transfer_monthly_ticket_btn);
    target.transferText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          target.onItemClick(clickedView);
        }
      }
    );
    // The ride notice button gets a listener but no field, so reset has nothing to clear for it.
    view = finder.findById(source, R.id.ride_illustrate_btn);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          target.onItemClick(clickedView);
        }
      }
    );
  }

  /**
   * Clears only the four field references; the click listeners set by inject stay on their views.
   */
  public static void reset(ContractMultiAvailableAttachFragment target) {
    target.applyReturnGroup = null;
    target.transferMonthlyGroup = null;
    target.refundText = null;
    target.transferText = null;
  }
}

/*
 * Looks up the views of a RechargeCashFragment layout by id through the given finder, stores them
 * in the fragment's package-visible fields, and sends clicks on four views to the fragment's
 * single onItemClick handler, which then branches on the view id. reset clears only the field
 * assignments; the click listeners stay attached to the views.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class RechargeCashFragment$$ViewInjector {
  /**
   * Each cast assumes the id resolves to a view of that type; a view of another type throws
   * ClassCastException here.
   */
  public static void inject(Views.Finder finder, final RechargeCashFragment target, Object source) {
    target.cashAmountText = (TextView) finder.findById(source, R.id.cash_balance);
    target.alipayChoice = (CheckedTextView) finder.findById(source, R.id.select_alipay_method);
    target.wxinpayChoice = (CheckedTextView) finder.findById(source, R.id.select_wxinpay_method);
    target.readPolicy = (CheckBox) finder.findById(source, R.id.i_have_read_policy);
    target.itemContainer = (TableLayout) finder.findById(source, R.id.recharge_amount_container);
    // The local view is reused for each clickable id; only now_goto_recharge is also stored in a
    // field, while the other three only get a listener.
    View view;
    view = finder.findById(source, R.id.now_goto_recharge);
    target.nowGotoRecharge = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
            android.view.View clickedView
      ) {
        target.onItemClick(clickedView);
      }
    });
    view = finder.findById(source, R.id.normenex_account_recharge_policy);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
            android.view.View clickedView
      ) {
        target.onItemClick(clickedView);
      }
    });
    view = finder.findById(source, R.id.select_wxinpay);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
            android.view.View clickedView
      ) {
        target.onItemClick(clickedView);
      }
    });
    view = finder.findById(source, R.id.select_alipay);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(
            android.view.View clickedView
      ) {
        target.onItemClick(clickedView);
      }
    });
  }

  /**
   * Nulls the six stored references so the fragment keeps no view objects once its view is gone.
   */
  public static void reset(RechargeCashFragment target) {
    target.cashAmountText = null;
    target.alipayChoice = null;
    target.wxinpayChoice = null;
    target.readPolicy = null;
    target.itemContainer = null;
    target.nowGotoRecharge = null;
  }
}

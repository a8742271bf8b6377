/*
 * Binds the four text fields and the divider of a WalletCashListAdapter.CashHolder by resource id,
 * and reset nulls the same five fields. The divider is stored as a plain View because the holder
 * only toggles its visibility.
 */
package cn.com.calvelor.www.adapter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WalletCashListAdapter$CashHolder$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.adapter.WalletCashListAdapter.CashHolder target, Object source) {
    target.rechargeType = (TextView) finder.findById(source, R.id.recharge_type);
    target.rechargeReason = (TextView) finder.findById(source, R.id.recharge_reason);
    target.rechargeDate = (TextView) finder.findById(source, R.id.recharge_date_time);
    target.rechargeAmount = (TextView) finder.findById(source, R.id.recharge_amount);
    target.cashDivider = finder.findById(source, R.id.cash_divider);
  }

  public static void reset(cn.com.calvelor.www.adapter.WalletCashListAdapter.CashHolder target) {
    target.rechargeType = null;
    target.rechargeReason = null;
    target.rechargeDate = null;
    target.rechargeAmount = null;
    target.cashDivider = null;
  }
}

/*
 * Fills WalletCashPresenter's cash amount TextView and its container from a source view by
 * resource id. reset sets both fields back to null. inject must run before the presenter reads
 * either field.
 */
package cn.com.calvelor.www.presenter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WalletCashPresenter$$ViewInjector {
  public static void inject(Views.Finder finder, cn.com.calvelor.www.presenter.WalletCashPresenter target, Object source) {
    target.cashAmountText = (TextView) finder.findById(source, R.id.cash_amount);
    target.cashAmountContainer = finder.findById(source, R.id.cash_amount_container);
  }

  public static void reset(cn.com.calvelor.www.presenter.WalletCashPresenter target) {
    target.cashAmountText = null;
    target.cashAmountContainer = null;
  }
}

/*
 * Fills WalletMileagePresenter's mileage amount TextView and its container from a source view by
 * resource id. reset sets both fields back to null. inject has to run before either field is read.
 */
package cn.com.calvelor.www.presenter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WalletMileagePresenter$$ViewInjector {
  public static void inject(Views.Finder finder, cn.com.calvelor.www.presenter.WalletMileagePresenter target, Object source) {
    target.mileageAmountText = (TextView) finder.findById(source, R.id.mileage_amount);
    target.mileageAmountContainer = finder.findById(source, R.id.mileage_amount_container);
  }

  public static void reset(cn.com.calvelor.www.presenter.WalletMileagePresenter target) {
    target.mileageAmountText = null;
    target.mileageAmountContainer = null;
  }
}

/*
 * Copies four views, found by id in the source through the finder, into a mileage row holder's
 * fields; reset sets those fields back to null.
 */
package cn.com.calvelor.www.adapter;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WalletMileageListAdapter$MileageHolder$$ViewInjector {
  /**
   * The casts assume each id resolves to a TextView in the row layout, while the divider is kept
   * as a plain View.
   */
  public static void inject(Views.Finder finder, WalletMileageListAdapter.MileageHolder target, Object source) {
    target.rechargeType = (TextView) finder.findById(source, R.id.mileage_use_type);
    target.rechargeDate = (TextView) finder.findById(source, R.id.mileage_use_date_time);
    target.rechargeAmount = (TextView) finder.findById(source, R.id.mileage_use_amount);
    target.mileageDivider = finder.findById(source, R.id.mileage_divider);
  }

  public static void reset(WalletMileageListAdapter.MileageHolder target) {
    target.rechargeType = null;
    target.rechargeDate = null;
    target.rechargeAmount = null;
    target.mileageDivider = null;
  }
}

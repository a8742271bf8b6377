/*
 * Binds the two text fields of a WalletBonusListAdapter.BonusBillHoloder by resource id and gives
 * the send-bonus view a click listener that passes the clicked view to the holder's onItemClick.
 * reset nulls only the two fields; the listener stays on the view.
 */
package cn.com.calvelor.www.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WalletBonusListAdapter$BonusBillHoloder$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.adapter.WalletBonusListAdapter.BonusBillHoloder target, Object source) {
    target.billDate = (TextView) finder.findById(source, R.id.bonus_date_and_type);
    target.billValidity = (TextView) finder.findById(source, R.id.bonus_validity);
    View view;
    view = finder.findById(source, R.id.to_send_bonus);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onItemClick(p0);
        }
      });
  }

  public static void reset(cn.com.calvelor.www.adapter.WalletBonusListAdapter.BonusBillHoloder target) {
    target.billDate = null;
    target.billValidity = null;
  }
}

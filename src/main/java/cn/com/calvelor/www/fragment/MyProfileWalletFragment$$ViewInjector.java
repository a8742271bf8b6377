/*
 * Connects the wallet summary fragment to its inflated layout. inject looks up four amount text
 * views and three badge views by id and stores them in the fragment's fields. It then gives each
 * of the four category containers a click listener that forwards the clicked view to
 * target.onItemClick, which tells them apart by id. reset nulls the seven stored fields once the
 * view is gone; the listeners are attached to the views rather than kept in fields, so reset does
 * not touch them.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.badge.BadgeView;

public class MyProfileWalletFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfileWalletFragment target, Object source) {
    View view;
    target.accountBalanceText = (TextView) finder.findById(source, R.id.my_profile_account_amount);
    target.mileageAmountText = (TextView) finder.findById(source, R.id.my_profile_mileage_amount);
    target.couponAmountText = (TextView) finder.findById(source, R.id.my_profile_coupon_amount);
    target.bonusAmountText = (TextView) finder.findById(source, R.id.my_profile_bonus_amount);
    // The badge views are stored so that onCreateView can register them with the BadgeManager.
    target.mileageBadgeView = (BadgeView) finder.findById(source, R.id.mileage_badgeview);
    target.couponBadgeView = (BadgeView) finder.findById(source, R.id.coupon_badgeview);
    target.bonusBadgeView = (BadgeView) finder.findById(source, R.id.bonus_badgeview);
    // One local variable is reused for each container; only the listener is kept, attached to the
    // found view.
    view = finder.findById(source, R.id.my_profile_account_container);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findById(source, R.id.my_profile_mileage_container);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findById(source, R.id.my_profile_coupon_container);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
    view = finder.findById(source, R.id.my_profile_bonus_container);
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      });
  }

  public static void reset(cn.com.calvelor.www.fragment.MyProfileWalletFragment target) {
    target.accountBalanceText = null;
    target.mileageAmountText = null;
    target.couponAmountText = null;
    target.bonusAmountText = null;
    target.mileageBadgeView = null;
    target.couponBadgeView = null;
    target.bonusBadgeView = null;
  }
}

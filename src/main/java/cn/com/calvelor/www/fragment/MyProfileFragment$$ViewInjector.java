/*
 * Binds the profile layout's views to MyProfileFragment's fields and sends clicks on its menu
 * entries to the fragment's itemClick. inject runs once the layout is inflated. It looks each id
 * up through the finder, stores the views the fragment changes later, and attaches a forwarding
 * listener to each clickable entry. reset drops the stored references so the fragment stops
 * holding the old view tree.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Has only static methods, so no instance is needed. The fragment fields it writes are
 * package-private, so this class must stay in the fragment's package.
 */
public class MyProfileFragment$$ViewInjector {
  /**
   * source goes to the finder unchanged. Every id must resolve in it: click targets are used at
   * once, and the other results are cast to each field's declared type.
   */
  public static void inject(Views.Finder finder, final MyProfileFragment target, Object source) {
    // Reused for every entry that needs a listener, so it is only valid until the next lookup.
    View view;
    target.avatarImage = (android.widget.ImageView) finder.findById(source, R.id.my_profile_avatar);
    target.avatarDefault = (android.widget.ImageView) finder.findById(source, R.id.my_profile_avatar_default);
    target.nickNameText = (android.widget.TextView) finder.findById(source, R.id.my_profile_name);
    // The sign entry is stored in signButton and also wired for clicks, so the fragment can hide
    // it and still receive its taps.
    view = (android.view.View) finder.findById(source, R.id.my_profile_to_sign);
    target.signButton = (android.widget.TextView) view;
    // Each listener passes the clicked view itself, so itemClick tells entries apart by getId().
    // Thirteen ids are wired this way, matching the id list on the fragment's itemClick.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    target.editBasiceInfoView = (android.view.View) finder.findById(source, R.id.my_profile_to_edit);
    target.statusView = (android.widget.ImageView) finder.findById(source, R.id.company_verify_status);
    target.inviteText = (android.widget.TextView) finder.findById(source, R.id.month_invite_rank);
    target.vehicleText = (android.widget.TextView) finder.findById(source, R.id.month_vehicle_times);
    target.nameContainer = (android.view.View) finder.findById(source, R.id.name_container);
    target.rankContainer = (android.view.View) finder.findById(source, R.id.rank_container);
    // The avatar container is also kept as a field because the fragment switches its clickability
    // with the sign-in state.
    view = (android.view.View) finder.findById(source, R.id.my_profile_avatar_container);
    target.avatarContainer = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    // These two only get references: the fragment hides the debug container and hands the wallet
    // badge to the badge manager.
    target.debugContainer = (android.view.View) finder.findById(source, R.id.my_profile_debug_container);
    target.myWalletBadgeView = (cn.com.calvelor.www.view.badge.BadgeView) finder.findById(source, R.id.my_wallet_badgeview);
    // From here on, entries are only wired for clicks and keep no field, because the fragment
    // never changes them after binding.
    view = (android.view.View) finder.findById(source, R.id.my_profile_recharge);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_wallet);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_obtain_reward);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_company_verify);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_coupon);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_setting);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_feed_back);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_invite_friends);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_business_cooperation);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_about_normenex);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
    view = (android.view.View) finder.findById(source, R.id.my_profile_debug);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clicked
        ) {
          target.itemClick(clicked);
        }
      });
  }

  /**
   * Nulls exactly the thirteen fields that inject assigned. Listeners already set on those views
   * are left in place.
   */
  public static void reset(MyProfileFragment target) {
    target.avatarImage = null;
    target.avatarDefault = null;
    target.nickNameText = null;
    target.signButton = null;
    target.editBasiceInfoView = null;
    target.statusView = null;
    target.inviteText = null;
    target.vehicleText = null;
    target.nameContainer = null;
    target.rankContainer = null;
    target.avatarContainer = null;
    target.debugContainer = null;
    target.myWalletBadgeView = null;
  }
}

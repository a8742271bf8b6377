/*
 * Binds and releases the view fields of a coupon row holder. inject looks up each field's view by
 * resource id through the finder and casts it to the field's widget type. reset nulls the same
 * nine fields, so the holder drops its view references.
 */
package cn.com.calvelor.www.features.coupon;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.CheckBox;

/**
 * ButterKnife 为 {@link CouponList.HolderView} 生成的视图注入类
 */
public class CouponList$HolderView$$ViewInjector {
  /**
   * Each cast assumes the layout gives that id the matching widget type, and a mismatch throws
   * ClassCastException when the row holder is built. itemContainerView is assigned without a cast
   * because it is declared as a plain View.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.features.coupon.CouponList.HolderView target, Object source) {
    target.itemContainerView = finder.findById(source, R.id.item_container_view);
    target.couponTitleText = (TextView) finder.findById(source, R.id.coupon_title_text);
    target.labelMoneyFlag = (TextView) finder.findById(source, R.id.label_money_flag);
    target.numberText = (TextView) finder.findById(source, R.id.number_text);
    target.dashLineView = (ImageView) finder.findById(source, R.id.dash_line_view);
    target.restrictiveConditionText = (TextView) finder.findById(source, R.id.restrictive_condition_text);
    target.explainDestText = (TextView) finder.findById(source, R.id.explain_dest_text);
    target.expirationDateText = (TextView) finder.findById(source, R.id.expiration_date_text);
    target.itemChooseButton = (CheckBox) finder.findById(source, R.id.item_choose_button);
  }

  /**
   * Clears exactly the fields that inject sets, so the two lists must stay in step when a field is
   * added or removed.
   */
  public static void reset(cn.com.calvelor.www.features.coupon.CouponList.HolderView target) {
    target.itemContainerView = null;
    target.couponTitleText = null;
    target.labelMoneyFlag = null;
    target.numberText = null;
    target.dashLineView = null;
    target.restrictiveConditionText = null;
    target.explainDestText = null;
    target.expirationDateText = null;
    target.itemChooseButton = null;
  }
}

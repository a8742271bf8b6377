/*
 * Binds the mileage fragment's views and clicks. It looks up the refresh list by id into the
 * target's field and wires both the obtain-mileage and coupon views to call the target's
 * onItemClick with the clicked view. The local view variable is reused for each lookup because
 * those two views are not kept in fields.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class MyProfileWalletMileageFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.MyProfileWalletMileageFragment target, Object source) {
    target.refreshRecyclerview = (CustomRefreshRecyclerview) finder.findById(source, R.id.refresh_view);
    View view;
    view = finder.findById(source, R.id.goto_obtain_mileage);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onItemClick(clickedView);
        }
      });
    view = finder.findById(source, R.id.goto_coupon);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onItemClick(clickedView);
        }
      });
  }

  /**
   * Only the refresh list field is cleared, since the two clickable views were never stored on the
   * target.
   */
  public static void reset(cn.com.calvelor.www.fragment.MyProfileWalletMileageFragment target) {
    target.refreshRecyclerview = null;
  }
}

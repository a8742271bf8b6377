/*
 * Binds the notice dialog's title text, reward container and confirm button into the target's
 * fields. It also routes confirm clicks to the target's onItemClick. reset nulls all three fields
 * so the dialog holds no view references after its view is gone.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class NoticeDialogFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.NoticeDialogFragment target, Object source) {
    target.titleText = (TextView) finder.findById(source, R.id.reward_title);
    target.rewardContainer = (LinearLayout) finder.findById(source, R.id.reward_item_container);
    View view;
    view = finder.findById(source, R.id.confirm_action);
    target.cofirmButton = (TextView) view;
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

  public static void reset(cn.com.calvelor.www.fragment.NoticeDialogFragment target) {
    target.titleText = null;
    target.rewardContainer = null;
    target.cofirmButton = null;
  }
}

/*
 * Binds the settings screen's views, found by id in the given source, into the fragment's fields.
 * Clicks on the quiet-range text, the password row and the quit row all go to the fragment's
 * single onItemClick handler, which tells them apart by view id. reset nulls only the four view
 * fields and leaves the click listeners on the views.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfileSettingFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final MyProfileSettingFragment target, Object source) {
    View view;
    // Each lookup reuses the local view, so the listener set just after a lookup lands on the view
    // that lookup found.
    view = finder.findById(source, R.id.my_profile_bind_phone_number);
    target.bindPhoneText = (TextView) view;
    view = finder.findById(source, R.id.my_profile_not_faze_range);
    target.notFazeText = (TextView) view;
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View clicked
          ) {
            target.onItemClick(clicked);
          }
        });
    view = finder.findById(source, R.id.my_profile_not_faze_mode_switch);
    target.notFazeSwitch = (Switch) view;
    // The divider is stored as a plain View, because the fragment only toggles its visibility.
    view = finder.findById(source, R.id.quiet_divider);
    target.quietDivier = view;
    // The password and quit rows get click listeners but are not stored in any field.
    view = finder.findById(source, R.id.my_profile_setting_password);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View clicked
          ) {
            target.onItemClick(clicked);
          }
        });
    view = finder.findById(source, R.id.my_profile_quit);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override public void onClick(
            View clicked
          ) {
            target.onItemClick(clicked);
          }
        });
  }

  public static void reset(MyProfileSettingFragment target) {
    target.bindPhoneText = null;
    target.notFazeText = null;
    target.notFazeSwitch = null;
    target.quietDivier = null;
  }
}

/*
 * Binds the fragment's three profile views and its click handling to an inflated layout. inject
 * looks up each view by id through the finder and stores it in the fragment's field. It then gives
 * four container views listeners that all forward to target.onItemClick, which switches on the
 * clicked view's id. reset only clears the three view fields and leaves the listeners on the
 * views.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfileModifyFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final MyProfileModifyFragment target, Object source) {
    target.avatarImage = (ImageView) finder.findById(source, R.id.my_profile_avatar);
    target.nicknameText = (TextView) finder.findById(source, R.id.my_profile_nickname);
    target.genderText = (TextView) finder.findById(source, R.id.my_profile_gender);
    // The listener passes the clicked view itself, so onItemClick can tell the four containers
    // apart by their ids.
    finder.findById(source, R.id.my_profile_avatar_container).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                target.onItemClick(view);
              }
            });
    finder.findById(source, R.id.my_profile_nickname_container).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                target.onItemClick(view);
              }
            });
    finder.findById(source, R.id.my_profile_gender_container).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                target.onItemClick(view);
              }
            });
    finder.findById(source, R.id.for_testing).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                target.onItemClick(view);
              }
            });
  }

  /**
   * Only the three view fields are nulled, so the fragment no longer refers to views after this
   * call.
   */
  public static void reset(MyProfileModifyFragment target) {
    target.avatarImage = null;
    target.nicknameText = null;
    target.genderText = null;
  }
}

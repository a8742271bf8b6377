/*
 * Binds UserSignUpPasswordFragment's two password fields by id and routes clicks on the finish
 * view to onItemClick; reset nulls only those two fields, because the finish view is never stored.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class UserSignUpPasswordFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignUpPasswordFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_sign_password);
    target.passwordText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.user_sign_password_confirm);
    target.passwordConfirmText = (android.widget.EditText) view;
    // The finish view is looked up only so the listener can be attached, so no cast is needed.
    view = finder.findById(source, R.id.user_sign_password_finish);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      }
    );
  }

  public static void reset(UserSignUpPasswordFragment target) {
    target.passwordText = null;
    target.passwordConfirmText = null;
  }
}

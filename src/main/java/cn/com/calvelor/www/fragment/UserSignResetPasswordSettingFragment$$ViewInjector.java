/*
 * Looks up the password and confirmation fields by id into the reset-password fragment and makes
 * the finish button call onItemClick; reset nulls the two field references.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Don't modify this class.
 */
public class UserSignResetPasswordSettingFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignResetPasswordSettingFragment
                                fragment, Object source) {
    fragment.passwordText = (EditText) finder.findById(source, R.id.user_sign_password);
    fragment.passwordConfirmText = (EditText) finder.findById(source, R.id.user_sign_password_confirm);
    // The finish button is not kept as a field; it only gets a listener, and onItemClick answers
    // it by submitting the reset.
    finder.findById(source, R.id.user_sign_password_finish).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
  }

  public static void reset(UserSignResetPasswordSettingFragment fragment) {
    fragment.passwordText = null;
    fragment.passwordConfirmText = null;
  }
}

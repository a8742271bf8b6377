/*
 * Looks up five views of the reset-password verification layout by id from the given source and
 * stores them in the matching fields of the fragment, casting each one to the field's widget type;
 * reset later nulls those same five fields.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class UserSignResetPasswordVerifyFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignResetPasswordVerifyFragment target, Object source) {
    View view;
    // Each lookup is followed by a cast, and a layout view of another widget type makes that cast
    // throw ClassCastException.
    view = finder.findById(source, R.id.user_sign_phone_number);
    target.numberText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.user_sign_verify_code);
    target.verifyCodeText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.user_sign_get_verify_container);
    target.getCodeContainer = view;
    view = finder.findById(source, R.id.contact_customer_service);
    target.contactServiceText = (android.widget.TextView) view;
    view = finder.findById(source, R.id.user_sign_reset_password_make_sure);
    target.makeSureButton = (android.widget.TextView) view;
  }

  public static void reset(UserSignResetPasswordVerifyFragment target) {
    target.numberText = null;
    target.verifyCodeText = null;
    target.getCodeContainer = null;
    target.contactServiceText = null;
    target.makeSureButton = null;
  }
}

/*
 * Fills the sign-in fragment's number and password fields by id from source. It also gives four
 * views listeners that all forward to onItemClick: forgot password, confirm, the weibo button and
 * go-to-sign-up. reset clears only the two field references.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Don't modify this class.
 */
public class UserSignInFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignInFragment fragment, Object
      source) {
    fragment.numberText = (EditText) finder.findById(source, R.id.user_sign_in_number);
    fragment.passwordText = (EditText) finder.findById(source, R.id.user_sign_in_password);
    // These four views are not stored as fields; they are looked up only to attach their
    // listeners.
    finder.findById(source, R.id.forget_password_to_reset).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
    finder.findById(source, R.id.user_sign_in_make_sure).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
    finder.findById(source, R.id.user_sign_in_by_weibo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
    finder.findById(source, R.id.user_sign_in_go_to_sign_up).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
  }

  public static void reset(UserSignInFragment fragment) {
    fragment.numberText = null;
    fragment.passwordText = null;
  }
}

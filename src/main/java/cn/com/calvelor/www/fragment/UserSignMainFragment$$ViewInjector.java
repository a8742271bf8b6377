/*
 * Attaches click listeners to the sign-in, sign-up and cancel buttons of the entry layout, each
 * forwarding to the fragment's onItemClick. No view is stored on the fragment, so reset is empty.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Don't modify this class.
 */
public class UserSignMainFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignMainFragment fragment, Object
      source) {
    // The buttons are looked up only so listeners can be set on them.
    finder.findById(source, R.id.button_goto_sign_in).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
    finder.findById(source, R.id.button_goto_sign_up).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
    finder.findById(source, R.id.user_sign_cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
  }

  public static void reset(UserSignMainFragment fragment) {
  }
}

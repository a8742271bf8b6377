/*
 * Binds UserSignUpFragment to its layout. Five views are looked up by id and cast into the
 * fragment's fields. The confirm button, the customer-service view and the policy view each get a
 * click listener that passes the clicked view to target.onItemClick. reset nulls the five fields
 * again.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class UserSignUpFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignUpFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.user_sign_phone_number);
    target.numberText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.user_sign_verify_code);
    target.codeText = (android.widget.EditText) view;
    view = finder.findById(source, R.id.user_sign_get_verify_container);
    target.getCodeContainer = view;
    view = finder.findById(source, R.id.i_have_read_policy);
    target.readCheckBox = (android.widget.CheckBox) view;
    view = finder.findById(source, R.id.user_sign_up_make_sure);
    target.makeSureButton = (android.widget.TextView) view;
    // This listener goes on the same view just stored in makeSureButton, while the two views below
    // get listeners but are not kept in any field.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // target is declared final so the anonymous listener can capture it, and onItemClick
          // picks the action from the view id.
          target.onItemClick(p0);
        }
      }
    );
    view = finder.findById(source, R.id.contact_customer_service);
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onItemClick(p0);
        }
      }
    );
    view = finder.findById(source, R.id.normenex_account_policy);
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

  public static void reset(UserSignUpFragment target) {
    target.numberText = null;
    target.codeText = null;
    target.getCodeContainer = null;
    target.readCheckBox = null;
    target.makeSureButton = null;
  }
}

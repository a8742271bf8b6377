/*
 * Binds the views of the attach-info layout onto the fragment's package-visible fields and sends
 * clicks to one handler. inject looks each view up by id in source through the Finder and casts it
 * to the field's type. It gives the confirm button, the customer-service link and the policy link
 * listeners that all call onItemClick, which tells them apart by view id. reset nulls the five
 * view fields.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * Don't modify this class.
 */
public class UserSignAttachInfoFragment$$ViewInjector {
  public static void inject(Views.Finder finder, final UserSignAttachInfoFragment fragment,
                            Object source) {
    fragment.numberText = (EditText) finder.findById(source, R.id.user_sign_phone_number);
    fragment.codeText = (EditText) finder.findById(source, R.id.user_sign_verify_code);
    fragment.getCodeContainer = finder.findById(source, R.id.user_sign_get_verify_container);
    fragment.readCheckBox = (CheckBox) finder.findById(source, R.id.i_have_read_policy);
    {
      // The confirm view is held in a local so that one lookup both fills makeSureButton and
      // receives the click listener.
      View view = finder.findById(source, R.id.user_sign_attach_make_sure);
      fragment.makeSureButton = (TextView) view;
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          fragment.onItemClick(view);
        }
      });
    }
    finder.findById(source, R.id.contact_customer_service).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
    finder.findById(source, R.id.normenex_account_policy).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        fragment.onItemClick(view);
      }
    });
  }

  public static void reset(UserSignAttachInfoFragment fragment) {
    fragment.numberText = null;
    fragment.codeText = null;
    fragment.getCodeContainer = null;
    fragment.readCheckBox = null;
    fragment.makeSureButton = null;
  }
}

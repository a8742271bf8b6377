/*
 * Binds three views of a WeelRideDateChoiceDialog: inject looks each one up by id in source
 * through the finder and stores it in the dialog's package-private fields, and reset sets those
 * same fields back to null.
 */
package cn.com.calvelor.www.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WeelRideDateChoiceDialog$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.dialogs.WeelRideDateChoiceDialog target, Object source) {
    View view;
    view = finder.findById(source, R.id.dialog_body);
    target.mDialogBody = view;
    view = finder.findById(source, R.id.dialog_cancel_btn);
    // The cast throws ClassCastException if the view with this id is not a TextView.
    target.mCancelBtn = (TextView) view;
    view = finder.findById(source, R.id.dialog_confirm_btn);
    target.mConfirmBtn = (TextView) view;
  }

  public static void reset(cn.com.calvelor.www.dialogs.WeelRideDateChoiceDialog target) {
    target.mDialogBody = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}

/*
 * Binds three views of a WeelStationChoiceDialog: inject finds each one by id in source using the
 * finder and assigns it to the dialog's package-private field, and reset clears those fields to
 * null.
 */
package cn.com.calvelor.www.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class WeelStationChoiceDialog$$ViewInjector {
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.dialogs.WeelStationChoiceDialog target, Object source) {
    View view;
    view = finder.findById(source, R.id.dialog_body);
    target.mDialogBody = view;
    view = finder.findById(source, R.id.dialog_cancel_btn);
    // Throws ClassCastException if the view found for this id is not a TextView.
    target.mCancelBtn = (TextView) view;
    view = finder.findById(source, R.id.dialog_confirm_btn);
    target.mConfirmBtn = (TextView) view;
  }

  public static void reset(cn.com.calvelor.www.dialogs.WeelStationChoiceDialog target) {
    target.mDialogBody = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
  }
}

/*
 * Connects the five view fields of WheelDoubleChoiceDialog to its inflated layout and clears them
 * on unbind. The dialog body is looked up as a plain View; the rest are looked up with their
 * concrete types.
 */
package cn.com.calvelor.www.ui.common.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import cn.com.calvelor.www.view.wheelview.MWheelView;

public class WheelDoubleChoiceDialog_ViewBinding<T extends WheelDoubleChoiceDialog> implements Unbinder {
  protected T target;

  @UiThread
  public WheelDoubleChoiceDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup throws when its id is missing from the layout, so all five views must exist in
    // the dialog's layout.
    target.mDialogBody = Utils.findRequiredView(source, R.id.dialog_body, "field 'mDialogBody'");
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.dialog_cancel_btn, "field 'mCancelBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_btn, "field 'mConfirmBtn'", TextView.class);
    target.firstWheelView = Utils.findRequiredViewAsType(source, R.id.first_wheel_view, "field 'firstWheelView'", MWheelView.class);
    target.secondWheelView = Utils.findRequiredViewAsType(source, R.id.second_wheel_view, "field 'secondWheelView'", MWheelView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the target is set to null after the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDialogBody = null;
    target.mCancelBtn = null;
    target.mConfirmBtn = null;
    target.firstWheelView = null;
    target.secondWheelView = null;

    this.target = null;
  }
}

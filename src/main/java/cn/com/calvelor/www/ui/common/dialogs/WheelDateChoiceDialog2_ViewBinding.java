/*
 * Connects the view fields of WheelDateChoiceDialog2 to the views of its inflated layout and
 * clears them again. The constructor resolves each field by id from the given root view. unbind
 * sets all seven fields back to null and drops the target, after which another unbind throws.
 */
package cn.com.calvelor.www.ui.common.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import cn.com.calvelor.www.view.wheelview.MWheelView;

public class WheelDateChoiceDialog2_ViewBinding<T extends WheelDateChoiceDialog2> implements Unbinder {
  protected T target;

  @UiThread
  public WheelDateChoiceDialog2_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, so a layout
    // missing any of these views makes the dialog's constructor fail.
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.dialog_cancel_btn, "field 'mCancelBtn'", TextView.class);
    target.mConfirmBtn = Utils.findRequiredViewAsType(source, R.id.dialog_confirm_btn, "field 'mConfirmBtn'", TextView.class);
    target.mMonthDayView = Utils.findRequiredViewAsType(source, R.id.monthday_view, "field 'mMonthDayView'", MWheelView.class);
    target.mHourView = Utils.findRequiredViewAsType(source, R.id.hour_view, "field 'mHourView'", MWheelView.class);
    target.mMinuteView = Utils.findRequiredViewAsType(source, R.id.minute_view, "field 'mMinuteView'", MWheelView.class);
    target.mLayoutDay = Utils.findRequiredViewAsType(source, R.id.layout_day, "field 'mLayoutDay'", LinearLayout.class);
    target.mDialogBody = Utils.findRequiredViewAsType(source, R.id.dialog_body, "field 'mDialogBody'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second call: the target is cleared at the end, so any later unbind reaches
    // this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCancelBtn = null;
    target.mConfirmBtn = null;
    target.mMonthDayView = null;
    target.mHourView = null;
    target.mMinuteView = null;
    target.mLayoutDay = null;
    target.mDialogBody = null;

    this.target = null;
  }
}

/*
 * Looks up each view of the order payment screen inside a root view and stores it in the matching
 * field of the fragment, then nulls those fields again on unbind. The constructor binds once, and
 * each required lookup throws when its id is absent from the root view. Calling unbind a second
 * time throws, because the first call clears the stored target.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class OrderPayFragment_ViewBinding<T extends OrderPayFragment> implements Unbinder {
  /**
   * Kept so unbind can reach the same fragment; it becomes null after unbind, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public OrderPayFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.driverText = Utils.findRequiredViewAsType(source, R.id.driver_text, "field 'driverText'", TextView.class);
    target.driverStar = Utils.findRequiredViewAsType(source, R.id.driver_star, "field 'driverStar'", TextView.class);
    target.plateText = Utils.findRequiredViewAsType(source, R.id.plate_text, "field 'plateText'", TextView.class);
    target.deptText = Utils.findRequiredViewAsType(source, R.id.pay_depart_text, "field 'deptText'", TextView.class);
    target.destText = Utils.findRequiredViewAsType(source, R.id.pay_dest_text, "field 'destText'", TextView.class);
    target.costText = Utils.findRequiredViewAsType(source, R.id.pay_cost_text, "field 'costText'", TextView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'callBtn'", ImageView.class);
    target.wxCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_wx_checked, "field 'wxCheckBox'", ImageView.class);
    target.aliCheckBox = Utils.findRequiredViewAsType(source, R.id.pay_ali_checked, "field 'aliCheckBox'", ImageView.class);
    // This field and the two line fields below are found as plain View with no cast, so any view
    // type under these ids is accepted.
    target.wxPayBtn = Utils.findRequiredView(source, R.id.wx_pay_bottom, "field 'wxPayBtn'");
    target.aliPayBtn = Utils.findRequiredView(source, R.id.ali_pay_bottom, "field 'aliPayBtn'");
    target.confirmPayBtn = Utils.findRequiredViewAsType(source, R.id.confirm_pay_bottom, "field 'confirmPayBtn'", TextView.class);
    target.lineCostDesc = Utils.findRequiredView(source, R.id.line_cost_desc, "field 'lineCostDesc'");
    target.linePayMethod = Utils.findRequiredView(source, R.id.line_pay_method, "field 'linePayMethod'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target here means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are cleared so the fragment stops referencing views of a layout that is being
    // destroyed.
    target.driverText = null;
    target.driverStar = null;
    target.plateText = null;
    target.deptText = null;
    target.destText = null;
    target.costText = null;
    target.callBtn = null;
    target.wxCheckBox = null;
    target.aliCheckBox = null;
    target.wxPayBtn = null;
    target.aliPayBtn = null;
    target.confirmPayBtn = null;
    target.lineCostDesc = null;
    target.linePayMethod = null;

    // Clearing the target last makes any further unbind hit the check above.
    this.target = null;
  }
}

/*
 * Assigns OrderEvaluateFruitFragment's ten view fields from the layout by id and sets them all
 * back to null on unbind. It sets no listeners: the fragment itself attaches the call listener and
 * the touch blocker on the star bar. The constructor must run on the UI thread, and unbind may run
 * only once.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.google.android.flexbox.FlexboxLayout;

public class OrderEvaluateFruitFragment_ViewBinding<T extends OrderEvaluateFruitFragment> implements Unbinder {
  protected T target;

  @UiThread
  public OrderEvaluateFruitFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws right away if the id is absent or the view has a different
    // class, and the error quotes the field name.
    target.driverName = Utils.findRequiredViewAsType(source, R.id.driver_text, "field 'driverName'", TextView.class);
    target.driverStar = Utils.findRequiredViewAsType(source, R.id.driver_star, "field 'driverStar'", TextView.class);
    target.plateText = Utils.findRequiredViewAsType(source, R.id.plate_text, "field 'plateText'", TextView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_button, "field 'callBtn'", ImageView.class);
    target.costText = Utils.findRequiredViewAsType(source, R.id.cost_text, "field 'costText'", TextView.class);
    // The divider rows stay plain View, because the fragment looks up the label inside each one
    // itself.
    target.lineCostDesc = Utils.findRequiredView(source, R.id.line_cost_desc, "field 'lineCostDesc'");
    target.lineEvaluate = Utils.findRequiredView(source, R.id.line_evaluate, "field 'lineEvaluate'");
    target.evaluateStar = Utils.findRequiredViewAsType(source, R.id.evaluate_star, "field 'evaluateStar'", RatingBar.class);
    target.flbEvaluateContainer = Utils.findRequiredViewAsType(source, R.id.flb_evaluate_container, "field 'flbEvaluateContainer'", FlexboxLayout.class);
    target.remarksEdit = Utils.findRequiredViewAsType(source, R.id.remarks_edit, "field 'remarksEdit'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is the "bound" flag, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the fragment's references to the old views, so they can be
    // released once its view is gone.
    target.driverName = null;
    target.driverStar = null;
    target.plateText = null;
    target.callBtn = null;
    target.costText = null;
    target.lineCostDesc = null;
    target.lineEvaluate = null;
    target.evaluateStar = null;
    target.flbEvaluateContainer = null;
    target.remarksEdit = null;

    this.target = null;
  }
}

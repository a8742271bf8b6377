/*
 * The constructor looks up five required views by id and casts each to its expected type: the line
 * name, line code, operation time, payment-method container and ticket price. It also binds the
 * cancel button as an ImageView with a debouncing listener that calls target.onCancelClick. unbind
 * nulls all six fields, removes the listener, and throws on a second call.
 */
package cn.com.calvelor.www.ui.shuttlebus.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

/**
 * Binds the line, price and payment-method views of ShuttleScanCodePayDialog and routes clicks on
 * the cancel button to onCancelClick.
 */
public class ShuttleScanCodePayDialog_ViewBinding<T extends ShuttleScanCodePayDialog> implements Unbinder {
  protected T target;

  private View cancelView;

  @UiThread
  public ShuttleScanCodePayDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.lineName = Utils.findRequiredViewAsType(source, R.id.shuttle_line_name, "field 'lineName'", TextView.class);
    target.lineCode = Utils.findRequiredViewAsType(source, R.id.shuttle_line_code, "field 'lineCode'", TextView.class);
    target.operationTime = Utils.findRequiredViewAsType(source, R.id.operation_time_text, "field 'operationTime'", TextView.class);
    target.payMethodContainer = Utils.findRequiredViewAsType(source, R.id.pay_method_container, "field 'payMethodContainer'", LinearLayout.class);
    target.ticketPrice = Utils.findRequiredViewAsType(source, R.id.ticket_price_text, "field 'ticketPrice'", TextView.class);
    // The cancel view is kept in its own field so unbind can still remove its listener after
    // target.cancelBtn is nulled.
    View view = Utils.findRequiredView(source, R.id.shuttle_cancel_btn, "field 'cancelBtn' and method 'onCancelClick'");
    target.cancelBtn = Utils.castView(view, R.id.shuttle_cancel_btn, "field 'cancelBtn'", ImageView.class);
    cancelView = view;
    // The debouncing listener drops clicks that arrive while an earlier click is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lineName = null;
    target.lineCode = null;
    target.operationTime = null;
    target.payMethodContainer = null;
    target.ticketPrice = null;
    target.cancelBtn = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}

/*
 * Fills ElectReceiptFragment's view fields from the inflated layout by id and sends confirm-button
 * clicks to its onViewClicked. unbind undoes both steps. The constructor runs on the UI thread
 * once the layout exists, and unbind may run only once per binding.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class ElectReceiptFragment_ViewBinding<T extends ElectReceiptFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the confirm button again.
   */
  private View confirmView;

  @UiThread
  public ElectReceiptFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is absent or the view has another class, and the quoted
    // field name appears in the error message.
    target.mEtReceiptTitle = Utils.findRequiredViewAsType(source, R.id.et_receipt_title, "field 'mEtReceiptTitle'", EditText.class);
    target.mLayoutLine = Utils.findRequiredViewAsType(source, R.id.layout_line, "field 'mLayoutLine'", LinearLayout.class);
    target.mEtReceiptContent = Utils.findRequiredViewAsType(source, R.id.et_receipt_content, "field 'mEtReceiptContent'", EditText.class);
    target.mEtReceiptAmnount = Utils.findRequiredViewAsType(source, R.id.et_receipt_amnount, "field 'mEtReceiptAmnount'", EditText.class);
    target.mEtMoreInfo = Utils.findRequiredViewAsType(source, R.id.et_more_info, "field 'mEtMoreInfo'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_confirm, "method 'onViewClicked'");
    confirmView = view;
    // The debouncing listener ignores clicks that arrive right after one it already handled, so a
    // quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target also serves as the "still bound" flag, so a second unbind throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtReceiptTitle = null;
    target.mLayoutLine = null;
    target.mEtReceiptContent = null;
    target.mEtReceiptAmnount = null;
    target.mEtMoreInfo = null;
    target.mEtEmail = null;

    // Removing the listener drops the button's reference to the fragment, so the fragment's old
    // views can be released.
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}

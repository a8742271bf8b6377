/*
 * Binds the paper receipt form views into the fragment's fields and routes taps on the confirm
 * button to the fragment's onViewClicked. The confirm button's view is kept in its own field so
 * unbind can detach its click listener as well as nulling the fragment's fields. unbind must run
 * once; a second call throws because the target is already cleared.
 */
package cn.com.calvelor.www.ui.taxi.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class PaperReceiptFragment_ViewBinding<T extends PaperReceiptFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the click listener it installed.
   */
  private View confirmView;

  @UiThread
  public PaperReceiptFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEtReceiptTitle = Utils.findRequiredViewAsType(source, R.id.et_receipt_title, "field 'mEtReceiptTitle'", EditText.class);
    target.mLayoutLine = Utils.findRequiredViewAsType(source, R.id.layout_line, "field 'mLayoutLine'", LinearLayout.class);
    target.mEtReceiptContent = Utils.findRequiredViewAsType(source, R.id.et_receipt_content, "field 'mEtReceiptContent'", EditText.class);
    target.mEtReceiptAmnount = Utils.findRequiredViewAsType(source, R.id.et_receipt_amnount, "field 'mEtReceiptAmnount'", EditText.class);
    target.mEtMoreInfo = Utils.findRequiredViewAsType(source, R.id.et_more_info, "field 'mEtMoreInfo'", EditText.class);
    target.mEtRecipients = Utils.findRequiredViewAsType(source, R.id.et_recipients, "field 'mEtRecipients'", EditText.class);
    target.mEtContract = Utils.findRequiredViewAsType(source, R.id.et_contract, "field 'mEtContract'", EditText.class);
    target.mEtDistrict = Utils.findRequiredViewAsType(source, R.id.et_district, "field 'mEtDistrict'", EditText.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEtEmail'", EditText.class);
    View view;
    // One lookup serves both the field and the click handler, and the description names both so a
    // missing view reports which members depend on it.
    view = Utils.findRequiredView(source, R.id.bt_confirm, "field 'mBtConfirm' and method 'onViewClicked'");
    // The same view is then checked as a Button before being stored in the field.
    target.mBtConfirm = Utils.castView(view, R.id.bt_confirm, "field 'mBtConfirm'", Button.class);
    confirmView = view;
    // A debouncing listener collapses rapid repeated taps, so a quick double tap yields one
    // onViewClicked and one submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEtReceiptTitle = null;
    target.mLayoutLine = null;
    target.mEtReceiptContent = null;
    target.mEtReceiptAmnount = null;
    target.mEtMoreInfo = null;
    target.mEtRecipients = null;
    target.mEtContract = null;
    target.mEtDistrict = null;
    target.mEtAddress = null;
    target.mEtEmail = null;
    target.mBtConfirm = null;

    // Detaching the listener stops a tap after unbind from calling into a fragment whose fields
    // are already null.
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}

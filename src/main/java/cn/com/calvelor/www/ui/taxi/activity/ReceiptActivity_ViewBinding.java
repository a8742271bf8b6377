/*
 * Binds ReceiptActivity's tab indicator and pager fields and sends clicks on the back view to
 * onBackClick; unbind undoes both.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.fenrovio.viewpagerindicator.MagicIndicator;

public class ReceiptActivity_ViewBinding<T extends ReceiptActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View backView;

  @UiThread
  public ReceiptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tabMagicIndicator = Utils.findRequiredViewAsType(source, R.id.receipt_tab_magic_indicator, "field 'tabMagicIndicator'", MagicIndicator.class);
    target.busLineViewPage = Utils.findRequiredViewAsType(source, R.id.receipt_view_pager, "field 'busLineViewPage'", ViewPager.class);
    backView = Utils.findRequiredView(source, R.id.receipt_line_back, "method 'onBackClick'");
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not call
    // onBackClick twice.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabMagicIndicator = null;
    target.busLineViewPage = null;

    // Removing the listener drops the anonymous class's reference to target, so the view no longer
    // keeps the activity reachable.
    backView.setOnClickListener(null);
    backView = null;

    this.target = null;
  }
}

/*
 * The constructor finds the required confirm view in the dialog's layout and gives it a debouncing
 * listener that calls target.onConfirmClick. unbind removes that listener and clears both
 * references; a second unbind throws IllegalStateException.
 */
package cn.com.calvelor.www.ui.hollobicycle.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

/**
 * Routes clicks on the confirm button of BicycleLockDialog to onConfirmClick.
 */
public class BicycleLockDialog_ViewBinding<T extends BicycleLockDialog> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public BicycleLockDialog_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the layout lacks the id; the description names the bound method in the error.
    confirmView = Utils.findRequiredView(source, R.id.bicycle_lock_confirm_btn, "method 'onConfirmClick'");
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}

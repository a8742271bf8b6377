package cn.com.calvelor.www.ui.common.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

/**
 * Binds the five views of NormalDialog. The normal, positive and negative buttons all call
 * onClick, which tells them apart by id.
 */
public class NormalDialog_ViewBinding<T extends NormalDialog> implements Unbinder {
  protected T target;

  private View positiveView;

  private View negativeView;

  private View normalView;

  @UiThread
  public NormalDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.diaTitle = Utils.findRequiredViewAsType(source, R.id.common_dialog_title, "field 'diaTitle'", TextView.class);
    target.diaMsg = Utils.findRequiredViewAsType(source, R.id.common_dialog_msg, "field 'diaMsg'", TextView.class);
    // One lookup serves both the field and the click handler. castView throws if the view is not a
    // TextView.
    positiveView = Utils.findRequiredView(source, R.id.common_dialog_positive_btn, "field 'diaPositiveBtn' and method 'onClick'");
    target.diaPositiveBtn = Utils.castView(positiveView, R.id.common_dialog_positive_btn, "field 'diaPositiveBtn'", TextView.class);
    positiveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    negativeView = Utils.findRequiredView(source, R.id.common_dialog_negative_btn, "field 'diaNegativeBtn' and method 'onClick'");
    target.diaNegativeBtn = Utils.castView(negativeView, R.id.common_dialog_negative_btn, "field 'diaNegativeBtn'", TextView.class);
    negativeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    normalView = Utils.findRequiredView(source, R.id.common_dialog_normal_btn, "field 'diaNormalBtn' and method 'onClick'");
    target.diaNormalBtn = Utils.castView(normalView, R.id.common_dialog_normal_btn, "field 'diaNormalBtn'", TextView.class);
    normalView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.diaTitle = null;
    target.diaMsg = null;
    target.diaPositiveBtn = null;
    target.diaNegativeBtn = null;
    target.diaNormalBtn = null;

    // Listeners are detached before the references are dropped, so the buttons stop calling
    // onClick on the cleared target.
    positiveView.setOnClickListener(null);
    positiveView = null;
    negativeView.setOnClickListener(null);
    negativeView = null;
    normalView.setOnClickListener(null);
    normalView = null;

    this.target = null;
  }
}

/*
 * Wires TakeOrderReceiptActivity's recycler, refresh layout, empty container, select-all button,
 * total label and confirm button into its fields. Clicks on the select-all and confirm views go to
 * onViewClicked. unbind clears the fields and detaches both listeners.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;

public class TakeOrderReceiptActivity_ViewBinding<T extends TakeOrderReceiptActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so that unbind can remove the listeners it set on them.
   */
  private View selectAllView;

  private View confirmView;

  @UiThread
  public TakeOrderReceiptActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", AutoLoadRecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mEmptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyContainer'", LinearLayout.class);
    // One lookup serves both the field and the click handler, and the description names both, so a
    // missing id reports every binding that needed it.
    selectAllView = Utils.findRequiredView(source, R.id.btn_select_all, "field 'mRadioButtonSelectAll' and method 'onViewClicked'");
    // castView only checks and casts the view already found, and fails if that view is not a
    // RadioButton.
    target.mRadioButtonSelectAll = Utils.castView(selectAllView, R.id.btn_select_all, "field 'mRadioButtonSelectAll'", RadioButton.class);
    selectAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views share onViewClicked, which tells them apart by view id.
        target.onViewClicked(p0);
      }
    });
    target.mTextViewNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTextViewNumber'", TextView.class);
    confirmView = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(confirmView, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mEmptyContainer = null;
    target.mRadioButtonSelectAll = null;
    target.mTextViewNumber = null;
    target.mBtnConfirm = null;

    // Detaching the listeners drops their references to target, so the views stop holding the
    // activity.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}

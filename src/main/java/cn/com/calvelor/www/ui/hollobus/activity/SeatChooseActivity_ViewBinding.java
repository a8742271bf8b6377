/*
 * The constructor finds the confirm view, casts it to TextView into target.confirmBtn, and gives
 * it a debouncing listener that calls target.onClick. It then finds the seat list as a ListView
 * into target.seatListView. unbind nulls both fields, removes the listener, and throws if the
 * bindings were already cleared.
 */
package cn.com.calvelor.www.ui.hollobus.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

/**
 * Binds the confirm button and the seat list of SeatChooseActivity and routes clicks on the
 * confirm button to onClick.
 */
public class SeatChooseActivity_ViewBinding<T extends SeatChooseActivity> implements Unbinder {
  protected T target;

  private View confirmView;

  @UiThread
  public SeatChooseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One lookup serves both the field and the click. The description names both, so an error for
    // a missing id shows what needed it.
    View view = Utils.findRequiredView(source, R.id.seat_confirm_button, "field 'confirmBtn' and method 'onClick'");
    // castView throws if the view is not a TextView.
    target.confirmBtn = Utils.castView(view, R.id.seat_confirm_button, "field 'confirmBtn'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seatListView = Utils.findRequiredViewAsType(source, R.id.seat_list_view, "field 'seatListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the nulling below work on the target that was checked.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.confirmBtn = null;
    target.seatListView = null;

    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}

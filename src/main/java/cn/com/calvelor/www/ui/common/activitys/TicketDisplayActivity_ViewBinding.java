package cn.com.calvelor.www.ui.common.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

/**
 * Binds the ticket pager, title and containers of TicketDisplayActivity and routes clicks on the
 * cancel button to onClick.
 */
public class TicketDisplayActivity_ViewBinding<T extends TicketDisplayActivity> implements Unbinder {
  protected T target;

  private View cancelView;

  @UiThread
  public TicketDisplayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.pageContainer = Utils.findRequiredView(source, R.id.shuttle_page_container, "field 'pageContainer'");
    target.controllContainer = Utils.findRequiredView(source, R.id.ticket_controll_container, "field 'controllContainer'");
    target.title = Utils.findRequiredViewAsType(source, R.id.display_ticket_title, "field 'title'", TextView.class);
    target.ticketViewpager = Utils.findRequiredViewAsType(source, R.id.shuttle_ticket_viewpager, "field 'ticketViewpager'", ViewPager.class);
    View view = Utils.findRequiredView(source, R.id.shuttlebus_cancel_btn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.shuttlebus_cancel_btn, "field 'cancelBtn'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pageContainer = null;
    target.controllContainer = null;
    target.title = null;
    target.ticketViewpager = null;
    target.cancelBtn = null;

    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}

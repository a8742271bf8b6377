/*
 * Connects the date fragment's four view fields to the views in its layout and clears them again
 * when unbinding.
 */
package cn.com.calvelor.www.ui.hollobus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class ReserveTicketDateFragment_ViewBinding<T extends ReserveTicketDateFragment> implements Unbinder {
    protected T target;

    @UiThread
    public ReserveTicketDateFragment_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required, so a layout missing one of these ids, or holding a view of the
        // wrong type, fails at bind time with the quoted field name.
        target.typeChooseBar = Utils.findRequiredView(source, R.id.reserve_ticket_type_choose_bar, "field 'typeChooseBar'");
        target.dayChooseBtn = Utils.findRequiredViewAsType(source, R.id.reserve_ticket_day_choose, "field 'dayChooseBtn'", TextView.class);
        target.monthChooseBtn = Utils.findRequiredViewAsType(source, R.id.reserve_ticket_month_choose, "field 'monthChooseBtn'", TextView.class);
        target.typeContainer = Utils.findRequiredViewAsType(source, R.id.reserve_ticket_type_container, "field 'typeContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.typeChooseBar = null;
        target.dayChooseBtn = null;
        target.monthChooseBtn = null;
        target.typeContainer = null;

        this.target = null;
    }
}

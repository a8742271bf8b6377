/*
 * Connects the four TextView fields and the selection RadioButton of a TakeOrderReceiptAdapter
 * holder to the views with the matching ids in a row, and sets them to null in unbind. Each lookup
 * requires the view to exist with the stated type, so a row layout lacking any of these ids fails
 * when the holder is built. unbind drops the target, so calling it a second time throws.
 */
package cn.com.calvelor.www.ui.taxi.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class TakeOrderReceiptAdapter$OrderListHolder_ViewBinding<T extends TakeOrderReceiptAdapter.OrderListHolder> implements Unbinder {

    protected T target;

    @UiThread
    public TakeOrderReceiptAdapter$OrderListHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'mTvDept'", TextView.class);
        target.mTvDest = Utils.findRequiredViewAsType(source, R.id.tv_dest, "field 'mTvDest'", TextView.class);
        target.mTvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'mTvAmount'", TextView.class);
        // The selection button is looked up the same way as the text views, so its id must also be
        // present in the row layout.
        target.mRbSelect = Utils.findRequiredViewAsType(source, R.id.rb_select, "field 'mRbSelect'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvTime = null;
        target.mTvDept = null;
        target.mTvDest = null;
        target.mTvAmount = null;
        target.mRbSelect = null;

        this.target = null;
    }
}

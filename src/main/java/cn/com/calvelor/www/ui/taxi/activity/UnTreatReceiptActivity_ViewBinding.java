/*
 * Fills UnTreatReceiptActivity's five view fields from a source view by id and nulls them on
 * unbind. Every lookup checks both that the view exists and its type, so a layout that lacks any
 * of these ids or has the wrong view class fails when binding. After a successful unbind, target
 * is null and a second unbind throws IllegalStateException.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;

public class UnTreatReceiptActivity_ViewBinding<T extends UnTreatReceiptActivity> implements Unbinder {
    /**
     * Holds the bound activity until unbind, and null afterwards.
     */
    protected T target;

    @UiThread
    public UnTreatReceiptActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name appears in the exception message if this id is missing or not an
        // AutoLoadRecyclerView.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", AutoLoadRecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mEmptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'mEmptyContainer'", LinearLayout.class);
        target.mRbSelectAll = Utils.findRequiredViewAsType(source, R.id.rb_select_all, "field 'mRbSelectAll'", RadioButton.class);
        target.mBtConfirm = Utils.findRequiredViewAsType(source, R.id.bt_confirm, "field 'mBtConfirm'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;

        // This guard makes unbinding a one-time operation.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping these references lets the activity let go of its views once they are unbound.
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyContainer = null;
        target.mRbSelectAll = null;
        target.mBtConfirm = null;

        this.target = null;
    }
}

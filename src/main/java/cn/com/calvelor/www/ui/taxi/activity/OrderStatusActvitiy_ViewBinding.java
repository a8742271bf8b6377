/*
 * Connects an OrderStatusActvitiy to the views of its inflated layout. The constructor looks up
 * each view by resource id and assigns it into the target's fields, and unbind sets those fields
 * back to null. The two steps go in pairs: construct once after the layout exists and unbind once
 * on teardown, because this object keeps a reference to the target until unbind runs.
 */
package cn.com.calvelor.www.ui.taxi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.MapView;

public class OrderStatusActvitiy_ViewBinding<T extends OrderStatusActvitiy> implements Unbinder {
  protected T target;

  @UiThread
  public OrderStatusActvitiy_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup throws if source has no view with the id or the view has the wrong
    // type, and the quoted text names the field in that error.
    target.orderExcuteMapView = Utils.findRequiredViewAsType(source, R.id.order_excute_mapview, "field 'orderExcuteMapView'", MapView.class);
    // The two containers are bound as plain View with no cast, so any view type in the layout is
    // accepted for them.
    target.waitOrderStatusContainer = Utils.findRequiredView(source, R.id.wait_order_status_container, "field 'waitOrderStatusContainer'");
    target.waitStatusTip = Utils.findRequiredViewAsType(source, R.id.wait_order_status_tip, "field 'waitStatusTip'", TextView.class);
    target.waitOrderTime = Utils.findRequiredViewAsType(source, R.id.wait_order_status_time, "field 'waitOrderTime'", TextView.class);
    target.excuteOrderStatusContainer = Utils.findRequiredView(source, R.id.excute_order_status_container, "field 'excuteOrderStatusContainer'");
    target.excuteStatusTip = Utils.findRequiredViewAsType(source, R.id.excute_order_status_tip, "field 'excuteStatusTip'", TextView.class);
    target.driverText = Utils.findRequiredViewAsType(source, R.id.driver_text, "field 'driverText'", TextView.class);
    target.driverStar = Utils.findRequiredViewAsType(source, R.id.driver_star, "field 'driverStar'", TextView.class);
    target.plateText = Utils.findRequiredViewAsType(source, R.id.plate_text, "field 'plateText'", TextView.class);
    target.callBtn = Utils.findRequiredViewAsType(source, R.id.call_bottom, "field 'callBtn'", ImageView.class);
    target.cancelOrderBtn = Utils.findRequiredViewAsType(source, R.id.cancel_order_bottom, "field 'cancelOrderBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, since the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderExcuteMapView = null;
    target.waitOrderStatusContainer = null;
    target.waitStatusTip = null;
    target.waitOrderTime = null;
    target.excuteOrderStatusContainer = null;
    target.excuteStatusTip = null;
    target.driverText = null;
    target.driverStar = null;
    target.plateText = null;
    target.callBtn = null;
    target.cancelOrderBtn = null;

    this.target = null;
  }
}

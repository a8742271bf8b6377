/*
 * A Butter Knife binding for TabTaxiView. The constructor finds the pointer marker icon, the info
 * window and centre point containers, the locate button and the confirm button by id in the given
 * view, and assigns them to the target's fields. Each lookup throws if its view is missing, or for
 * typed fields is of the wrong class. unbind nulls those fields and the target, and a second
 * unbind throws IllegalStateException.
 */
package cn.com.calvelor.www.ui.home.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class TabTaxiView_ViewBinding<T extends TabTaxiView> implements Unbinder {
  protected T target;

  @UiThread
  public TabTaxiView_ViewBinding(T target, View view) {
    this.target = target;

    target.screenPointerMarkerIcon = Utils.findRequiredViewAsType(view, R.id.screen_pointer_marker_icon, "field 'screenPointerMarkerIcon'", ImageView.class);
    // The two containers use findRequiredView without a class, since their fields are typed View.
    target.screenPointerInfowindowContainer = Utils.findRequiredView(view, R.id.screen_pointer_infowindow_container, "field 'screenPointerInfowindowContainer'");
    target.screenCenterPiontContainer = Utils.findRequiredView(view, R.id.screen_center_piont_container, "field 'screenCenterPiontContainer'");
    target.locateBtn = Utils.findRequiredViewAsType(view, R.id.locate_bottom, "field 'locateBtn'", ImageView.class);
    target.taxiBtn = Utils.findRequiredViewAsType(view, R.id.bt_confirm, "field 'taxiBtn'", Button.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the fields in the same order they were bound, so the target no longer holds the
    // layout's views.
    target.screenPointerMarkerIcon = null;
    target.screenPointerInfowindowContainer = null;
    target.screenCenterPiontContainer = null;
    target.locateBtn = null;
    target.taxiBtn = null;

    this.target = null;
  }
}

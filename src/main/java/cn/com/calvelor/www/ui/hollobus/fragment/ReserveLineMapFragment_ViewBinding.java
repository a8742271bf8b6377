/*
 * A Butter Knife binding fills the fragment's reserveLineMap field with the MapView found by id in
 * the given view, and nulls it again on unbind. The lookup throws if the view is missing or is not
 * a MapView.
 */
package cn.com.calvelor.www.ui.hollobus.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.MapView;

public class ReserveLineMapFragment_ViewBinding<T extends ReserveLineMapFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReserveLineMapFragment_ViewBinding(T target, View view) {
    this.target = target;

    target.reserveLineMap = Utils.findRequiredViewAsType(view, R.id.reserve_line_map, "field 'reserveLineMap'", MapView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reserveLineMap = null;

    this.target = null;
  }
}

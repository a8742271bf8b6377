/*
 * Binds StationInfoWindow's four TextView fields to views found by id in the given layout, and
 * clears them on unbind. The constructor looks up each view once, and unbind may run only once.
 */
package cn.com.calvelor.www.ui.common.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

public class StationInfoWindow_ViewBinding<T extends StationInfoWindow> implements Unbinder {

    protected T target;

    @UiThread
    public StationInfoWindow_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType fails, naming the field, when a view is missing or has the wrong
        // type, so the layout must contain all four ids.
        target.lineStname = Utils.findRequiredViewAsType(source, R.id.bus_line_st_name, "field 'lineStname'", TextView.class);
        target.arrivedatText = Utils.findRequiredViewAsType(source, R.id.bus_line_arrivedat_text, "field 'arrivedatText'", TextView.class);
        target.realPhotoBtn = Utils.findRequiredViewAsType(source, R.id.open_real_photo_button, "field 'realPhotoBtn'", TextView.class);
        target.nvBtn = Utils.findRequiredViewAsType(source, R.id.open_nv_button, "field 'nvBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.lineStname = null;
        target.arrivedatText = null;
        target.realPhotoBtn = null;
        target.nvBtn = null;

        // Dropping the target is what marks these bindings as cleared.
        this.target = null;
    }
}

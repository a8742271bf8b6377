/*
 * Fills TaxiMapActivity's view fields from a source view by id, using ButterKnife's Utils helpers,
 * and clears them again on unbind. Each lookup requires its view to exist, and the AsType variants
 * also check the view's class. unbind can succeed only once, because it sets target to null and a
 * second call then throws.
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

import com.baidu.mapapi.map.TextureMapView;

public class TaxiMapActivity_ViewBinding<T extends TaxiMapActivity> implements Unbinder {
    /**
     * Holds the activity whose fields are filled in. A null value means unbind has already run.
     */
    protected T target;

    @UiThread
    public TaxiMapActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted field name is only used in the error message if the id is missing or has the
        // wrong type.
        target.mHomeMapView = Utils.findRequiredViewAsType(source, R.id.home_mapview, "field 'mHomeMapView'", TextureMapView.class);
        target.screenPointerMarkerIcon = Utils.findRequiredViewAsType(source, R.id.screen_pointer_marker_icon, "field 'screenPointerMarkerIcon'", ImageView.class);
        // This field is a plain View, so the lookup needs no type check.
        target.screenPointerInfowindowContainer = Utils.findRequiredView(source, R.id.screen_pointer_infowindow_container, "field 'screenPointerInfowindowContainer'");
        target.screenCenterPiontContainer = Utils.findRequiredView(source, R.id.screen_center_piont_container, "field 'screenCenterPiontContainer'");
        target.locateBtn = Utils.findRequiredViewAsType(source, R.id.locate_bottom, "field 'locateBtn'", ImageView.class);
        target.timeChooseBtn = Utils.findRequiredViewAsType(source, R.id.time_choose_bottom, "field 'timeChooseBtn'", TextView.class);
        target.departText = Utils.findRequiredViewAsType(source, R.id.depart_text, "field 'departText'", TextView.class);
        target.destText = Utils.findRequiredViewAsType(source, R.id.dest_text, "field 'destText'", TextView.class);
        target.priceText = Utils.findRequiredViewAsType(source, R.id.price_text, "field 'priceText'", TextView.class);
        target.callConfirm = Utils.findRequiredViewAsType(source, R.id.call_confirm, "field 'callConfirm'", TextView.class);
        target.priceContainer = Utils.findRequiredView(source, R.id.price_container, "field 'priceContainer'");
        target.dividLine = Utils.findRequiredView(source, R.id.divid_line, "field 'dividLine'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;

        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field releases the activity's references to the view hierarchy.
        target.mHomeMapView = null;
        target.screenPointerMarkerIcon = null;
        target.screenPointerInfowindowContainer = null;
        target.screenCenterPiontContainer = null;
        target.locateBtn = null;
        target.timeChooseBtn = null;
        target.departText = null;
        target.destText = null;
        target.priceText = null;
        target.callConfirm = null;
        target.priceContainer = null;
        target.dividLine = null;

        // Clearing target makes any later unbind call fail instead of running twice.
        this.target = null;
    }
}

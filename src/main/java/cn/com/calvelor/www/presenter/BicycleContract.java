/*
 * Declares the contract between a bicycle map screen and its presenter. The presenter loads
 * bicycles, reacts to marker clicks, map clicks and a chosen bicycle, and exposes the bicycle
 * configuration. The view receives the results as overlay lists, a cleared marker layer, a
 * ride-info bottom sheet, a camera move to a location and a loading flag.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BicycleConfigBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.ui.home.BicycleRideInfo;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public interface BicycleContract {

  interface View2 extends BaseContractView {

    void showLoading(boolean show);

    void addOverlays(List<OverlayOptions> markers);

    void clearMarkers();

    void showBottomSheet(BicycleRideInfo info);

    void moveToLocation(BDLocation location);

    void showOverlays(List<OverlayOptions> markers);

  }

  interface Presenter extends BasePresenter<BicycleContract.View2> {

    /**
     * Takes a Context together with the view, so an implementation can bind both in a single call.
     */
    void attachView2(Context context,View2 view);

    void loadBicycles();

    void onMarkerClicked(Marker marker);

    void onMapClicked(LatLng latLng);

    void onBicycleSelected(BicycleInfoBean bicycle);

    BicycleConfigBean getBicycleConfig();
  }
}

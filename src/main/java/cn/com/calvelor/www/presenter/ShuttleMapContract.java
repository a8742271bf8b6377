/*
 * Declares the view and presenter interfaces for the shuttle map screen. The view draws stations,
 * line details, polylines, points and String-keyed marker maps on a BaiduMap and shows or hides
 * loading. The presenter shows or hides lines, binds to and unbinds from a map, refreshes, and is
 * started and stopped.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.ShuttleLineBean;
import cn.com.calvelor.www.data.model.ShuttleStation;
import cn.com.calvelor.www.ui.home.ShuttleStationItem;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;
import java.util.Map;

public interface ShuttleMapContract {

  interface ShuttleMapView extends BaseContractView {

    BaiduMap getBaiduMap();

    void showStation(ShuttleStation station);

    void showLineDetail(ShuttleStationItem stationItem, List<ShuttleLineBean> line,
        ShuttleLineBean selectedLine);

    void drawPolyline(PolylineOptions polylineOptions);

    void moveTo(LatLng latLng);

    void drawPoints(List<LatLng> latLngs);

    void showMarkers(Map<String, OverlayOptions> markers);

    /**
     * Takes the marker map already shown and the one needed, both keyed by String.
     */
    void showMarkersDiff(Map<String, OverlayOptions> showed, Map<String, OverlayOptions> need);

    void clearOverlays();

    void showLoading();

    void hideLoading();
  }

  interface ShuttleMapPresenter extends BasePresenter<ShuttleMapView> {

    void showLine(ShuttleLineBean lineBean);

    void hideLine(ShuttleLineBean lineBean);

    void bindMap(BaiduMap baiduMap);

    void unbindMap(BaiduMap baiduMap);

    void refresh();

    void start2();

    void stop();

    void attachView3(Context context, ShuttleMapView view);
  }
}

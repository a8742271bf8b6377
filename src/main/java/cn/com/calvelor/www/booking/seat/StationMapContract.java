/*
 * Declares the contract between a station map screen and its presenter, using Baidu map SDK types.
 * The presenter loads stations, takes a chosen line, and receives marker and map clicks. The view
 * is given station details, the current location, markers, polylines, overlays and a route as a
 * list of points.
 */
package cn.com.calvelor.www.booking.seat;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.StationBean;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import cn.com.calvelor.www.ui.hollobus.StationSelection;

import java.util.List;

public interface StationMapContract {

    interface StationView extends BaseContractView {

        void showStation(StationBean stationBean);

        void showLocation(BDLocation bdLocation);

        void addMarker(MarkerOptions markerOptions);

        void addPolyline(PolylineOptions polylineOptions);

        void addOverlays(List<OverlayOptions> options);

        void showRoute(List<LatLng> latLngs);
    }


    /**
     * Bound to StationView through BasePresenter's type parameter.
     */
    interface StationPresenter extends BasePresenter<StationView> {

        void loadStations();

        void selectStation(StationBean stationBean);

        void setLine(StationSelection selection);

        void onMarkerClick(Marker marker);

        void onMapClick(LatLng latLng);

        void highlightStation(StationBean stationBean);

    }
}

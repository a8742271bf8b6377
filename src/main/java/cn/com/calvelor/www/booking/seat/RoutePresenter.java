/*
 * Draws a bus line's stations and driving route on a Baidu map and handles taps on it. setLine
 * stores the selected departure and destination stations and adds start, end and middle markers.
 * It then asks Baidu for a driving route through the stations and adds a polyline when the search
 * returns. Between bindView and detachView a location listener keeps lastLocation current; that
 * fix is the start point for navigation and the position of the location marker. A station counts
 * only when both of its coordinates are positive, and most view calls sit in catch blocks that
 * ignore failures.
 */
package cn.com.calvelor.www.booking.seat;

import android.content.Context;
import android.os.Bundle;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.model.StationBean;
import cn.com.calvelor.www.ui.common.activitys.PhotoDisplayActivity;
import cn.com.calvelor.www.ui.hollobus.StationSelection;
import cn.com.calvelor.www.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.fenrovio.baidu.BaiduMapHelper;
import com.fenrovio.baidu.DrivingRouteCallback;
import com.fenrovio.baidu.LocationManager;
import com.fenrovio.baidu.NavigationLauncher;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class RoutePresenter extends RxPresenter implements StationMapContract.StationPresenter {

    /**
     * Marker icons are built once in the constructor and reused by every drawMarkers call.
     */
    private BitmapDescriptor startMarkerIcon;
    private BitmapDescriptor middleMarkerIcon;
    private BitmapDescriptor endMarkerIcon;

    private PolylineOptions routeLine;
    /**
     * Marker options from the latest drawMarkers call, cleared and rebuilt each time.
     */
    private List<OverlayOptions> overlays = new LinkedList<>();
    private StationSelection routeData;

    private MarkerOptions locationMarker;
    private BDLocation lastLocation;
    /**
     * Keeps the newest fix for navigation and the location marker, and forwards it to the view.
     * The catch ignores failures such as having no attached view.
     */
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            lastLocation = bdLocation;
            try {
                ((StationMapContract.StationView) mView).showLocation(bdLocation);
            }catch (Exception e)
            {

            }

        }
    };

    @Override
    public void attachView(BaseContractView contractview, Context context) {
        bindView((StationMapContract.StationView) contractview, context);
    }

    @Inject
    public RoutePresenter()
    {
        startMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_start_marker);
        middleMarkerIcon = BitmapDescriptorFactory.fromResource((R.mipmap.ic_bus_middle_marker));
        endMarkerIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bus_end_marker);
    }



    public void bindView(StationMapContract.StationView mapView, Context context) {
        super.attachView(mapView, context);
        // The listener is added after the base attach and removed after the base detach, so
        // location updates follow the view's lifetime.
        LocationManager.getInstance().addListener(locationListener);
    }

    @Override
    public void detachView() {
        super.detachView();
        LocationManager.getInstance().removeListener(locationListener);
    }

    @Override
    public void setLine(StationSelection selection) {
        // Markers are drawn before the route search starts. The route polyline arrives later
        // through the search callback.
        routeData = selection;
        drawMarkers();
        drawRoute();
    }

    @Override
    public void onMapClick(LatLng point) {

        // A map tap places the location marker; placeLocationMarker decides which position it
        // uses.
        if (point != null)
            placeLocationMarker(point);
    }

    @Override
    public void loadStations()
    {
        // Collects every station with positive coordinates, departure first and then destination.
        // showRoute is called only if at least one station qualifies.
        List<LatLng> points = new ArrayList<>();
        if (routeData != null)
        {
            List<StationBean> beans = routeData.getDeparture();
            if (beans != null)
            {
                for (StationBean bean : beans)
                {
                    if (bean.getLocation() != null && bean.getLocation().getLng() > 0 && bean.getLocation().getLat() > 0)
                        points.add(bean.getLocation().getLatLng());
                }
            }

            beans = routeData.getDestination();
            if (beans != null)
            {
                for (StationBean bean : beans)
                {
                    if (bean.getLocation() != null && bean.getLocation().getLng() > 0 && bean.getLocation().getLat() > 0)
                        points.add(bean.getLocation().getLatLng());
                }
            }
            try {
                if (points != null && points.size() >= 1)
                    ((StationMapContract.StationView) mView).showRoute(points);
            }catch (Exception e)
            {

            }

        }

    }

    @Override
    public void onMarkerClick(Marker marker) {

        // Only markers built by buildMarkers carry a station under this key; markers without it
        // are ignored.
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null && bundle.containsKey("station")) {
            StationBean station = (StationBean) bundle.getSerializable("station");
            ((StationMapContract.StationView) mView).showStation(station);
        }
    }

    @Override
    public void selectStation(StationBean bean) {
        // Stations with no location or a non-positive coordinate are ignored.
        if (bean == null || bean.getLocation() == null || bean.getLocation() == null
                || bean.getLocation().getLng() <= 0 || bean.getLocation().getLat() <= 0){
            return;
        }
        // Navigation needs a known start point, so without a fix only a toast is shown.
        if (lastLocation == null){
            ToastUtil.show(R.string.hollobus_toast_text_2);
        } else {
            // The route runs from the current fix, labelled with its address, to the station,
            // labelled with its short name.
            LatLng start = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            String title = lastLocation.getAddrStr();
            LatLng end = new LatLng(bean.getLocation().getLat(), bean.getLocation().getLng());
            String contentDescription = bean.getShortName();
            NavigationLauncher.launchNavigation(mContext, start, title, end, contentDescription);
        }

    }

    @Override
    public void highlightStation(StationBean bean) {

        if (bean != null) {
            List<String> photoPaths = bean.getPhotos();
            // Opens the photo viewer only when the station has at least one photo path.
            if (photoPaths != null && photoPaths.size() != 0) {
                // photo paths are relative to the photo host
                List<String> photoUrls = new ArrayList<>();
                for (String path : photoPaths) {
                    photoUrls.add("http://photos.cdn.example" + path);
                }

                PhotoDisplayActivity.start(mContext, photoUrls);
            }
        }

    }


    /**
     * Makes one marker per station with positive coordinates and attaches the station under the
     * key that onMarkerClick reads. Middle stations get createMarker, and the two end stations get
     * createSecondaryMarker.
     */
    private List<OverlayOptions> buildMarkers(List<StationBean> beans, BitmapDescriptor icon, boolean middle)
    {
        List<OverlayOptions> markers = new ArrayList<>();
        for (StationBean bean : beans)
        {
            if (bean.getLocation() != null && bean.getLocation().getLat() > 0 && bean.getLocation().getLng() > 0) {
                Bundle args = new Bundle();
                args.putSerializable("station", bean);
                markers.add(
                        middle ? BaiduMapHelper.createMarker(bean.getLocation().getLatLng(), icon, args) :
                BaiduMapHelper.createSecondaryMarker(bean.getLocation().getLatLng(), icon, args));

            }
        }

        return markers;
    }

    public void drawMarkers()
    {

        // Precondition: routeData is set, and each non-null station list holds at least one entry,
        // because get(0) and size() - 1 are used without checks.
        overlays.clear();
        List<StationBean> beans = new ArrayList<>();
        if (routeData.getDeparture() != null) {
            beans.add(routeData.getDeparture().get(0));
            List<OverlayOptions> options = buildMarkers(beans, startMarkerIcon, false);
            overlays.addAll(options);
        }

        beans.clear();
        if (routeData.getDestination() != null) {
            beans.add(routeData.getDestination().get(routeData.getDestination().size() - 1));
            List<OverlayOptions> options = buildMarkers(beans, endMarkerIcon, false);
            overlays.addAll(options);
        }

        // every station between the first departure and the last destination
        beans.clear();
        // For departure [A, B] and destination [C, D], the combined list is [A, B, C, D]. Removing
        // the first and last leaves [B, C] as middle markers, while A took the start icon and D
        // the end icon.
        if (routeData.getDeparture() != null && routeData.getDestination() != null) {
            beans.addAll(routeData.getDeparture());
            beans.addAll(routeData.getDestination());
            beans.remove(0);
            beans.remove(beans.size() - 1);
            List<OverlayOptions> options = buildMarkers(beans, middleMarkerIcon, true);
            overlays.addAll(options);
        }

        try {
            // Overlays go to the view only when at least one station had usable coordinates.
            if (overlays != null && overlays.size() != 0)
                ((StationMapContract.StationView) mView).addOverlays(overlays);
        }catch (Exception e)
        {

        }

    }

    /**
     * Plans a driving route through every station with positive coordinates, in
     * departure-then-destination order, and adds the first route returned as a polyline with an
     * arrow texture.
     */
    private void drawRoute() {
        if (routeData != null)
        {
            List<StationBean> keyPoints = new LinkedList<>();
            List<StationBean> departure = routeData.getDeparture();
            List<StationBean> destination = routeData.getDestination();

            if (departure != null && departure.size() != 0)
            {
                for (StationBean bean : departure)
                {
                    if (bean.getLocation() != null && bean.getLocation().getLng() > 0 && bean.getLocation().getLat() > 0)
                        keyPoints.add(bean);
                }
            }

            if (destination != null && destination.size() != 0)
            {
                for (StationBean bean : destination)
                {
                    if (bean.getLocation() != null && bean.getLocation().getLng() > 0 && bean.getLocation().getLat() > 0)
                        keyPoints.add(bean);
                }
            }

            // A route needs at least two points. For four usable stations, the search runs from
            // the first to the fourth with the second and third as via points.
            if (keyPoints.size() >= 2) {
                LatLng startPoint = keyPoints.get(0).getLocation().getLatLng();
                LatLng endpoint = keyPoints.get(keyPoints.size() - 1).getLocation().getLatLng();
                List<LatLng> viaPoints = new ArrayList<>();
                for (int i = 1; i < keyPoints.size() - 1; i++) {
                    viaPoints.add(keyPoints.get(i).getLocation().getLatLng());
                }

                BaiduMapHelper.searchDrivingRoute(startPoint, endpoint, viaPoints, true, new DrivingRouteCallback() {
                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                        // An empty or failed search draws nothing, and only the first route line
                        // of a result is used.
                        if (drivingRouteResult != null && drivingRouteResult.getRouteLines() != null && drivingRouteResult.getRouteLines().size() != 0)
                        {
                            PolylineOptions options = BaiduMapHelper.buildRouteOptions(drivingRouteResult.getRouteLines().get(0),
                                    BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
                            if (options != null)
                                try {
                                    // The search answers asynchronously, so the view may have
                                    // detached by then.
                                    if (mView != null)
                                        ((StationMapContract.StationView) mView).addPolyline(options);

                                }catch (Exception e)
                                {

                                }

                        }
                    }
                });
            }


        }
    }

    private void placeLocationMarker(LatLng point) {

        LatLng mLocation;

        // With a known fix, the marker shows the user's position rather than the tapped point. The
        // tapped point is used only before any fix has arrived.
        if (lastLocation != null){
            mLocation = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        } else {
            mLocation = point;
        }

        locationMarker = BaiduMapHelper.createLocationMarker(mLocation, R.mipmap.ic_bus_line_location);
        try {
            if (locationMarker != null && mView != null)
                ((StationMapContract.StationView) mView).addMarker(locationMarker);

        }catch (Exception e)
        {

        }

    }

}

/*
 * Shows a bus line on a Baidu map together with live bus positions and the device's own position.
 * onCreate binds the views, gets the map and builds three helpers. LineDetailLoader requests the
 * line once and draws station markers and a driving route between them. BusLocationPoller, between
 * onStart and onStop, fetches bus positions again 3 seconds after each successful response; it
 * keeps one marker per bus, one of them selected, and fills the info panel from the selected one.
 * LocationTracker feeds device fixes into the map's my-location layer, and the marker click
 * listener routes taps by the "marker_type" extra to the station or bus helper.
 */
package cn.com.calvelor.www.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.RealLocInfo;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.utils.ShowToastTool;
import cn.normenex.www.baidumap.MapTools;
import cn.normenex.www.baidumap.OnGetRoutePlanResultListenerImp;
import cn.normenex.www.baidumap.modules.MarkerStationInfoWindow;
import cn.normenex.www.utils.PhoneUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusRealPositionActivity extends NormenexActivity {
    @InjectView(R.id.mapview) MapView mMapView;
    @InjectView(R.id.bus_info_container) View busInfoContainer;
    @InjectView(R.id.bus_info_view) View busInfoView;
    @InjectView(R.id.bus_status_text) TextView busStatusText;
    @InjectView(R.id.driver_and_plate) TextView driverAndPlate;
    @InjectView(R.id.next_station_text) TextView nextStationText;
    @InjectView(R.id.bus_position_text) TextView busPositionText;
    @InjectView(R.id.action_call) ImageView actionCall;
    @InjectView(R.id.action_my_location) ImageView actionMyLocation;
    @InjectView(R.id.action_bus_location) ImageView actionBusLocation;

    /**
     * Obtained from mMapView in onCreate; all three helpers and both listeners draw through this
     * map.
     */
    private BaiduMap baiduMap;
    /**
     * Taken from the "line_id" intent extra; the line detail request and every bus-location
     * request send it.
     */
    private String lineId;
    private BusLocationPoller busPoller;
    private LineDetailLoader lineLoader;
    private LocationTracker locationTracker;

    /**
     * Bus markers carry the extras "marker_type" = "bus", "marker_id" = car id and "data" =
     * RealLocInfo. Any marker that has extras consumes the tap by returning true, even if its type
     * is unknown. A marker without extras returns false and leaves the tap to the map.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Bundle extras = marker.getExtraInfo();
            if (extras != null) {
                String markerType = extras.getString("marker_type");
                // Both flags are set together so that only one kind of info is marked visible. The
                // poller redraws its bubble on refresh only while its flag is true.
                if ("station".equals(markerType)) {
                    lineLoader.setStationInfoVisible(true);
                    busPoller.setInfoWindowVisible(false);
                    lineLoader.showStationInfo(extras);
                } else if ("bus".equals(markerType)) {
                    lineLoader.setStationInfoVisible(false);
                    busPoller.setInfoWindowVisible(true);
                    busPoller.selectBusMarker(extras);
                }
                return true;
            } else {
                return false;
            }
        }
    };

    /**
     * Runs once the map has loaded and zooms to 90% of the maximum level; for example, a maximum
     * of 21 gives 18.9.
     */
    private BaiduMap.OnMapLoadedCallback mapLoadedListener = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(
                    baiduMap.getMaxZoomLevel() * .90f);
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_bus_real_position);
        // Injection must happen before the helpers below are built, because their constructors
        // attach click listeners to the injected buttons.
        Views.inject(this);
        // The map view receives each lifecycle call that the activity methods below forward to it,
        // starting here with the saved state.
        mMapView.onCreate(this, savedInstanceState);
        lineId = getIntent().getStringExtra("line_id");
        // 设置有后退按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mMapView.showZoomControls(false);

        baiduMap = mMapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setOnMarkerClickListener(markerClickListener);
        baiduMap.setOnMapLoadedCallback(mapLoadedListener);

        // LineDetailLoader sends its request from its constructor. BusLocationPoller and
        // LocationTracker use baiduMap and the injected views, so this order after getMap matters.
        lineLoader = new LineDetailLoader();
        busPoller = new BusLocationPoller();
        locationTracker = new LocationTracker();
    }

    @Override
    protected void onResume () {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause () {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Locating and polling run only while the activity is started; onStop halts both, and a
        // later onStart resumes them.
        locationTracker.startLocating();
        busPoller.startPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationTracker.stopLocating();
        busPoller.stopPolling();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // routeSearch exists only if drawRoute found stations on both legs, so it is released only
        // in that case.
        if (lineLoader.routeSearch != null) {
            lineLoader.routeSearch.destroy();
        }
        mMapView.onDestroy();
    }

    /**
     * A null or empty title leaves the current action bar title unchanged.
     */
    private void setActionBarTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Loads the line once and owns the station markers and the route overlay. stationWindows maps
     * each station id to its marker window, so a tapped station marker can be found by its
     * "marker_id" extra.
     */
    class LineDetailLoader implements NormenexRequestListener {
        private LineDetail lineDetail;
        private Overlay routeOverlay;
        private RoutePlanSearch routeSearch;
        private boolean stationInfoVisible;
        private TextView stationInfoView;
        /**
         * If two stations share an id, the later one replaces the earlier entry, so a tap shows
         * the last window added for that id.
         */
        private Map<String, MarkerStationInfoWindow> stationWindows =
                new HashMap<String, MarkerStationInfoWindow>();

        private LineDetailLoader() {
            // The request starts as soon as the loader is built, and its result arrives later
            // through onResponse. The info view is inflated once and reused for every station
            // bubble.
            getLineManger().getLineDetail(lineId, this);
            stationInfoView = (TextView)LayoutInflater.from(BusRealPositionActivity.this).inflate(
                    R.layout.marker_infowindow_view, null);
        }

        @Override
        public void onResponse(Object data, AttachData attach, NormenexError error) {
            // A null data value passes through unchanged and is ignored by onLineDetailLoaded; the
            // error and attach arguments are not checked there.
            onLineDetailLoaded((LineDetail)data, attach, error);
        }

        public void onLineDetailLoaded(LineDetail data, AttachData attach, NormenexError error) {
            if (data != null) {
                this.lineDetail = data;
                addStationMarkers();
                drawRoute();
                setActionBarTitle(data.getLine().getLineName());
            }
        }

        private void addStationMarkers() {
            List<Station> departures = lineDetail.getDeparture();
            List<Station> destinations = lineDetail.getDestination();
            // Markers are added only when both legs have at least one station. Departure stations
            // get the "on" icon and destination stations the "off" icon.
            if (departures != null && departures.size() != 0 &&
                    destinations != null && destinations.size() != 0) {
                MarkerStationInfoWindow stationInfoWindow;
                for (Station station: departures) {
                    stationInfoWindow = new MarkerStationInfoWindow<Station>(
                            BusRealPositionActivity.this, station, R.drawable.icon_station_on);
                    stationInfoWindow.setMarkerId(station.getStationId());
                    stationInfoWindow.addToBaiduMap(baiduMap);
                    stationWindows.put(station.getStationId(), stationInfoWindow);
                }
                for (Station station: destinations) {
                    stationInfoWindow = new MarkerStationInfoWindow<Station>(
                            BusRealPositionActivity.this, station, R.drawable.icon_station_off);
                    stationInfoWindow.setMarkerId(station.getStationId());
                    stationInfoWindow.addToBaiduMap(baiduMap);
                    stationWindows.put(station.getStationId(), stationInfoWindow);
                }
            }
        }

        private void drawRoute() {
            List<Station> departures = lineDetail.getDeparture();
            List<Station> destinations = lineDetail.getDestination();
            // The route runs from the first departure station to the last destination station,
            // with every other station as an ordered waypoint. For example, departures D0, D1, D2
            // and destinations E0, E1 give a route from D0 to E1 through D1, D2 and E0.
            if (departures != null && departures.size() != 0 &&
                    destinations != null && destinations.size() != 0) {
                LatLng from = departures.get(0).getLocation().getLatLng();
                LatLng to = destinations.get(destinations.size() - 1).getLocation().getLatLng();
                List<LatLng> waypoints = new ArrayList<>();
                for (int i = 1; i < departures.size(); i++) {
                    waypoints.add(departures.get(i).getLocation().getLatLng());
                }
                for (int i = 0; i < destinations.size() - 1; i++) {
                    waypoints.add(destinations.get(i).getLocation().getLatLng());
                }

                OnGetRoutePlanResultListenerImp routeResultListener =
                        new OnGetRoutePlanResultListenerImp() {
                    @Override
                    public void onGetDrivingRouteResult(DrivingRouteResult result) {
                        // A null or empty result leaves the map without a route; otherwise only
                        // the first route line is drawn.
                        if (result == null || result.getRouteLines() == null
                                || result.getRouteLines().size() == 0) {
                            return;
                        }
                        routeOverlay = MapTools.createDrivingRouteLine(baiduMap,
                                result.getRouteLines().get(0),
                                0xff202380, 10);
                        // The view is then zoomed to fit every station on both legs. Any exception
                        // thrown by the zoom is swallowed, so the route that was already drawn
                        // stays on the map.
                        List<Station> dpts = lineDetail.getDeparture();
                        List<Station> dests = lineDetail.getDestination();
                        List<LatLng> latlngs = new ArrayList<LatLng>();
                        for (Station station: dpts) {
                            latlngs.add(station.getLocation().getLatLng());
                        }
                        for (Station station: dests) {
                            latlngs.add(station.getLocation().getLatLng());
                        }
                        try {
                            MapTools.zoomToSpan(baiduMap, latlngs);
                        } catch (Exception e) {}
                    }
                };
                // The search handle is kept so that onDestroy can release it.
                routeSearch = MapTools.loadDriveringRoute(from, to, waypoints, routeResultListener);
            }
        }

        /**
         * Finds the window by the tapped marker's id and shows the shared text view at the
         * station. The view is lifted by the icon height so the bubble sits above the icon instead
         * of covering it.
         */
        private void showStationInfo(Bundle extras) {
            String stationId = extras.getString("marker_id");
            MarkerStationInfoWindow stationInfoWindow = stationWindows.get(stationId);
            LatLng position = stationInfoWindow.getLatLng();
            int iconHeight = stationInfoWindow.getIconHeight();
            stationInfoView.setText(stationInfoWindow.getInfoWindowText());
            InfoWindow infoWindow = new InfoWindow(stationInfoView, position, -iconHeight);
            baiduMap.showInfoWindow(infoWindow);
        }

        private void setStationInfoVisible(boolean visible) {
            this.stationInfoVisible = visible;
        }
    }

    /**
     * Mirrors device fixes from a LocationClient into the map's my-location layer. It also handles
     * clicks on the my-location button, recentering the map on the last fix.
     */
    class LocationTracker implements View.OnClickListener, BDLocationListener {
        private MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
        private BDLocation lastLocation;
        private LocationClient locationClient;
        /**
         * True until the first fix arrives; only that first fix moves the map center.
         */
        private boolean firstFix = true;

        private LocationTracker() {
            locationClient = new LocationClient(getApplicationContext());
            MyLocationConfiguration myLocationConfig = new MyLocationConfiguration(
                    locationMode, true, null);
            baiduMap.setMyLocationConfigeration(myLocationConfig);
            baiduMap.setMyLocationEnabled(true);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // Fixes are requested in bd09ll coordinates, the Baidu latitude/longitude system, and
            // every 5000 ms.
            option.setCoorType("bd09ll");
            option.setScanSpan(5000);
            locationClient.setLocOption(option);
            actionMyLocation.setOnClickListener(this);
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are dropped, and so is any fix that arrives after the map view field has
            // been cleared.
            if (location == null || mMapView == null) {
                return;
            } else {
                lastLocation = location;
            }

            MyLocationData.Builder builder = new MyLocationData.Builder();
            builder.accuracy(location.getRadius());
            builder.direction(location.getDirection());
            builder.latitude(location.getLatitude());
            builder.longitude(location.getLongitude());
            builder.speed(location.getSpeed());

            // Exceptions while updating the map are swallowed, so a single failed update does not
            // stop later fixes from being applied.
            try {
                baiduMap.setMyLocationData(builder.build());

                if (firstFix) {
                    firstFix = false;
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(
                            new LatLng(location.getLatitude(), location.getLongitude()));
                    baiduMap.setMapStatus(update);
                }
                updateMyLocationVisibility();

            } catch (Exception exc) {
                // ignore
            }
        }

        /**
         * Undoes both steps of startLocating, so each onStart/onStop pair leaves the client and
         * its listener as they were before.
         */
        private void stopLocating() {
            locationClient.unRegisterLocationListener(this);
            locationClient.stop();
        }

        private void startLocating() {
            locationClient.registerLocationListener(this);
            locationClient.start();
        }

        /**
         * Hides the my-location layer when any bus marker lies within 100 m of the last fix, and
         * shows it again once every bus is farther away. For example, a bus 80 m away hides the
         * layer. With no bus markers the method returns early and leaves the layer as it was. It
         * is called only after lastLocation has been set.
         */
        private void updateMyLocationVisibility() {
            if (busPoller.busMarkers == null || busPoller.busMarkers.size() == 0) {
                return;
            }

            Collection<Marker> busMarkers = busPoller.busMarkers.values();
            LatLng location = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            for (Marker marker: busMarkers) {
                // Each marker's "data" extra holds the latest RealLocInfo for that bus, rewritten
                // by refreshBusMarkers on every successful poll.
                RealLocInfo realLocInfo = (RealLocInfo)marker.getExtraInfo().getSerializable("data");
                LatLng from = location;
                LatLng to = realLocInfo.getLocInfo().getLatLng();
                if (DistanceUtil.getDistance(from, to) <= 100.0f) {
                    baiduMap.setMyLocationEnabled(false);
                    return;
                }
            }
            baiduMap.setMyLocationEnabled(true);
        }

        @Override
        public void onClick(View view) {
            // Before the first fix there is nothing to center on, so the tap is ignored.
            if (lastLocation == null) {
                return;
            }
            LatLng center = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                    new MapStatus.Builder().target(center).build());
            baiduMap.setMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Polls bus positions for the line and keeps the markers and the info panel in step with them.
     * The poller is posted as a Runnable to its own Handler; each run sends one request, and the
     * response schedules the next run.
     */
    class BusLocationPoller implements NormenexRequestListener, Runnable {
        /**
         * Keyed by car id. The same id is stored as each marker's "marker_id" extra, which is how
         * taps and the selection find markers again.
         */
        private Map<String, Marker> busMarkers = new HashMap<String, Marker>();
        private List<RealLocInfo> buses;
        private Handler handler;
        private int refreshIntervalMs;
        private boolean polling;
        /**
         * True while a request is outstanding, so that startPolling does not post a second run;
         * the pending response continues the loop itself.
         */
        private boolean requestInFlight;
        private Marker selectedMarker;
        private boolean infoWindowVisible;
        private InfoWindow infoWindow;
        private TextView infoWindowView;
        private BitmapDescriptor normalIcon;
        private BitmapDescriptor selectedIcon;
        private int infoWindowOffset;

        /**
         * Shared by the call and bus-location buttons. Call dials the selected bus driver's mobile
         * number, and the other button centers the map on the selected bus. Both do nothing while
         * no bus is selected.
         */
        private View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedMarker == null) return;
                int id = view.getId();
                RealLocInfo realLocInfo = (RealLocInfo)selectedMarker.getExtraInfo().getSerializable("data");
                if (id == R.id.action_call) {
                    PhoneUtils.callPhone(BusRealPositionActivity.this, realLocInfo.getCarInfo().getMobile());
                } else {
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(realLocInfo.getLocInfo().getLatLng());
                    baiduMap.setMapStatus(update);
                }
            }
        };

        @Override
        public void onResponse(Object data, AttachData attach, NormenexError error) {
            // Cleared before the response is handled, whatever the outcome, so a later
            // startPolling can post a run again.
            requestInFlight = false;
            handleBusLocations((List<RealLocInfo>)data, attach, error);
        }

        private BusLocationPoller() {
            handler = new Handler();
            refreshIntervalMs = 3000;
            actionCall.setOnClickListener(itemClickListener);
            actionBusLocation.setOnClickListener(itemClickListener);
            normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_marker_normal);
            selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_marker_select);
            infoWindowView = (TextView)LayoutInflater.from(BusRealPositionActivity.this)
                    .inflate(R.layout.marker_infowindow_view, null);
            Bitmap bitmap = BitmapFactory.decodeResource(
                    BusRealPositionActivity.this.getResources(), R.drawable.ic_bus_marker_select);
            // Half the height of the selected bus icon, used as the upward offset of the bus
            // bubble. The bitmap is decoded only to measure it and is recycled straight away.
            infoWindowOffset = bitmap.getHeight() >> 1;
            bitmap.recycle();
        }

        /**
         * Posts an immediate run unless a request is outstanding. In that case the pending
         * response continues the loop, because polling is now true.
         */
        private void startPolling() {
            polling = true;
            if (!requestInFlight) {
                handler.postDelayed(this, 0);
            }
        }

        /**
         * Removes any queued run. A request already sent still gets its response, but that
         * response does not reschedule because polling is false.
         */
        private void stopPolling() {
            polling = false;
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            requestInFlight = true;
            getLineManger().obtainBusRealLoc(lineId, this);
        }

        public void handleBusLocations(List<RealLocInfo> data, AttachData attach, NormenexError error) {
            // The next poll is scheduled only on a response without an error, and only while
            // polling is started. After an error,
            // polling stays stopped until the next onStart. A non-zero code shows its message and
            // keeps polling, but leaves the markers unchanged.
            if (error == null) {
                if (attach.getCode() == 0) {
                    buses = data;
                    refreshBusMarkers();
                    updateBusStatusViews();
                    // The selected marker's "data" extra was just refreshed, so the panel shows
                    // the new position, and so does the bubble if it is open.
                    if (selectedMarker != null) {
                        RealLocInfo realLocInfo = (RealLocInfo)selectedMarker.getExtraInfo().getSerializable("data");
                        showBusDetails(realLocInfo);
                        if (infoWindow != null && infoWindowVisible) {
                            showBusInfoWindow(realLocInfo);
                        }
                    }
                } else {
                    ShowToastTool.showMsgShort(BusRealPositionActivity.this, attach.getMsg());
                }
                if (polling) {
                    handler.postDelayed(BusLocationPoller.this, refreshIntervalMs);
                }
            }
        }

        /**
         * Reconciles the markers with the latest list by car id. A bus seen before keeps its
         * marker, which is moved, gets the new data and is reset to the normal icon. A new bus
         * gets a new marker, and markers of buses no longer listed are removed. For example,
         * markers A and B with a new list of B and C: B moves, C is added, A is removed. The
         * previous selection survives if its bus is still listed; otherwise the first bus in the
         * list is selected. The selected marker then gets the selected icon.
         */
        private void refreshBusMarkers() {
            // A null or empty list removes every marker and clears the selection, which
            // updateBusStatusViews then shows as the placeholder status text.
            if (buses == null || buses.size() == 0) {
                if (busMarkers.size() != 0) {
                    for (Marker marker: busMarkers.values()) {
                        marker.remove();
                    }
                    busMarkers.clear();
                }
                selectedMarker = null;
            } else {
                Marker defaultSelectedMarker = null;
                Map<String, Marker> newMarkers = new HashMap<String, Marker>();
                for (RealLocInfo realLocInfo: buses) {
                    // Taking each match out of busMarkers leaves only the buses that vanished,
                    // which the removal pass below deletes.
                    Marker oldMarker = busMarkers.remove(realLocInfo.getCarInfo().getId());
                    if (oldMarker != null) {
                        oldMarker.setPosition(realLocInfo.getLocInfo().getLatLng());
                        oldMarker.getExtraInfo().putSerializable("data", realLocInfo);
                        oldMarker.setIcon(normalIcon);
                        newMarkers.put(realLocInfo.getCarInfo().getId(), oldMarker);
                    } else {
                        MarkerOptions busMarkerOptions = createBusMarkerOptions(realLocInfo, normalIcon);
                        oldMarker = (Marker)baiduMap.addOverlay(busMarkerOptions);
                        newMarkers.put(realLocInfo.getCarInfo().getId(), oldMarker);
                    }
                    if (defaultSelectedMarker == null) {
                        defaultSelectedMarker = oldMarker;
                    }
                }
                if (busMarkers.size() > 0) {
                    for (Marker marker: busMarkers.values()) {
                        marker.remove();
                    }
                }
                busMarkers.clear();
                busMarkers.putAll(newMarkers);
                if (selectedMarker == null) {
                    selectedMarker = defaultSelectedMarker;
                } else {
                    Bundle bundle = selectedMarker.getExtraInfo();
                    String markerId = bundle.getString("marker_id");
                    if (!busMarkers.containsKey(markerId)) {
                        selectedMarker = defaultSelectedMarker;
                    }
                }
                selectedMarker.setIcon(selectedIcon);
            }
        }

        /**
         * Shows the bus panel while a bus is selected and the placeholder status text otherwise.
         * INVISIBLE keeps each hidden view's space in the layout.
         */
        private void updateBusStatusViews() {
            if (selectedMarker != null) {
                busStatusText.setVisibility(View.INVISIBLE);
                busInfoView.setVisibility(View.VISIBLE);
            } else {
                busStatusText.setText("暂未运营!");
                busStatusText.setVisibility(View.VISIBLE);
                busInfoView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Fills the panel with the driver and plate joined by a middle dot, the name of the next
         * station and the current position text.
         */
        private void showBusDetails(RealLocInfo realLocInfo) {
            driverAndPlate.setText(realLocInfo.getCarInfo().getDriver() +
                    "·" + realLocInfo.getCarInfo().getPlate());
            nextStationText.setText("正在发往下一站：" + realLocInfo.getNextStationName());
            busPositionText.setText("车辆位置：" + realLocInfo.getCurPos());
        }

        /**
         * Gives the selected marker the selected icon and every other marker the normal icon,
         * comparing markers by their "marker_id" extra.
         */
        private void resetMarkerIcons() {
            selectedMarker.setIcon(selectedIcon);
            Collection<Marker> markers = busMarkers.values();
            if (markers == null || markers.size() == 0) {
                return;
            }
            for (Marker marker: markers) {
                if (!marker.getExtraInfo().getString("marker_id").equals(
                        selectedMarker.getExtraInfo().getString("marker_id"))) {
                    marker.setIcon(normalIcon);
                }
            }
        }

        /**
         * Builds the extras that each bus marker carries; the click listener, the selection and
         * the refresh all read them back.
         */
        private MarkerOptions createBusMarkerOptions(RealLocInfo item, BitmapDescriptor icon) {
            Bundle extras = new Bundle();
            extras.putString("marker_type", "bus");
            extras.putString("marker_id", item.getCarInfo().getId());
            extras.putSerializable("data", item);
            return MapTools.createMarkerOptions(item.getLocInfo().getLatLng(), icon,
                    2, 0.5f, 0.5f, extras);
        }

        /**
         * Swaps the icons of the old and new selection, then fills the panel and opens the bubble
         * from the tapped marker's data.
         */
        private void selectBusMarker(Bundle extras) {
            if (selectedMarker != null) {
                selectedMarker.setIcon(normalIcon);
            }
            selectedMarker = busMarkers.get(extras.getString("marker_id"));
            selectedMarker.setIcon(selectedIcon);
            if (extras != null) {
                RealLocInfo realLocInfo = (RealLocInfo)extras.getSerializable("data");
                showBusDetails(realLocInfo);
                showBusInfoWindow(realLocInfo);
            }
        }

        /**
         * Reuses one text view for the bubble and keeps the InfoWindow, so a refresh can tell that
         * a bubble has been shown.
         */
        private void showBusInfoWindow(RealLocInfo realLocInfo) {
            LatLng position = realLocInfo.getLocInfo().getLatLng();
            infoWindowView.setText(realLocInfo.getCurPos());
            infoWindow = new InfoWindow(infoWindowView, position, -infoWindowOffset);
            baiduMap.showInfoWindow(infoWindow);
        }

        /**
         * handleBusLocations reads this flag to decide whether to redraw the bubble after a
         * refresh.
         */
        private void setInfoWindowVisible(boolean visible) {
            this.infoWindowVisible = visible;
        }
    }
}

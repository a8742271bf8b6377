/*
 * Shows a booked regular bus trip on an AMap map. The ticket JSON from the intent seeds a
 * RegularBusLocationBrain, whose stations, running status, bus position and user fix drive
 * everything shown. From onResume, LocationViewController.updateUi uses the running status to
 * choose which panels and markers show and whether network locating, a polling timer and a local
 * broadcast receiver run. onPause stops all three, so each resume rebuilds them from the current
 * status. RefreshTimer polls the server for the bus position, and BusReceiver re-runs updateUi on
 * the brain's broadcasts. A driving route through the middle stations is drawn when its search
 * returns.
 */
package cn.com.calvelor.www.regularbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.regularbus.RegularBusLocation;
import cn.com.calvelor.www.models.regularbus.RegularBusTicket;
import cn.com.calvelor.www.models.regularbus.Station;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements AMapLocationListener so the proxy started in startLocating reports fixes straight to
 * this activity; only the AMapLocation callback acts on them.
 */
public class RegularBusLocationActivity
        extends BaseActionBarActivity
        implements AMapLocationListener {

    /**
     * Intent extra key whose value must be a RegularBusTicket serialized as a JSON string;
     * onCreate parses it with Gson before anything else reads the ticket.
     */
    public static final String BUS_CONTRACT = "BusContract";
    // the refresh interval, in milliseconds
    private static final long refreshIntervalMillis = 30*1000;

    /**
     * Single holder of the ticket, stations, running status and latest bus and user positions; the
     * controller, timer, receiver and listeners all read this one instance.
     */
    private RegularBusLocationBrain brain;
    private LocationViewController viewController;
    private MapView mapView;
    /**
     * Taken from mapView once in onCreate and used by every marker, camera and route call
     * afterwards.
     */
    private AMap map;
    /**
     * Non-null only while locating runs; stopLocating destroys it and resets it to null so
     * startLocating can request a fresh proxy.
     */
    private LocationManagerProxy locationManager;
    /**
     * Non-null only while a countdown runs, so null doubles as the "not started" flag checked by
     * startRefreshTimer.
     */
    private RefreshTimer refreshTimer;
    /**
     * Non-null exactly while registered with LocalBroadcastManager, which keeps register and
     * unregister from running twice.
     */
    private BusReceiver busReceiver;
    /**
     * Set in onPause from isFinishing() so a route search result that arrives after the activity
     * starts closing is ignored instead of drawing on the map.
     */
    private boolean finishing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_bus_location);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Gson gson = new Gson();
        RegularBusTicket ticket = gson.fromJson(getIntent().getStringExtra(BUS_CONTRACT),
                RegularBusTicket.class);
        // Every later step reads the ticket through the brain, so the extra must be present and
        // parse to a ticket.
        brain = new RegularBusLocationBrain(ticket);
        viewController = new LocationViewController();

        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs the lifecycle callbacks, including the saved state, before getMap is
        // used; the same forwarding repeats in onResume, onPause, onDestroy and
        // onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();
        }
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setLogoPosition(1);

        // 设置地图视图
        LatLngBounds.Builder builder = brain.getStationBounds();
        // Starts with the camera fitted to all stations with 20 pixels of padding; the bus and
        // user markers widen this view once, when each is first placed.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));

        // 设置乘车线路
        searchDriveRoute();
        finishing = false;
    }



    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // updateUi is the one place that restarts locating, the timer and the receiver that
        // onPause tore down; the running status decides which of them come back.
        viewController.updateUi(brain);
    }

    /**
     * Reached on every updateUi for statuses other than arrival, so the null check keeps a second
     * receiver from being registered; the filter accepts only the brain's notification action.
     */
    private void registerBusReceiver() {
        if (busReceiver == null) {
            IntentFilter filter = new IntentFilter(RegularBusLocationBrain.NOTIFICATION_ACTION);
            busReceiver = new BusReceiver();
            LocalBroadcastManager.getInstance(this)
                    .registerReceiver(busReceiver, filter);
        }
    }
    private void unregisterBusReceiver() {
        if (busReceiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(busReceiver);
            busReceiver = null;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // 停止定位
        stopLocating();
        // 关闭更新定时器
        cancelRefreshTimer();
        // 关闭通知
        unregisterBusReceiver();
        // Recorded after everything is stopped; the drive route callback reads it, because the
        // route search is not cancelled here.
        finishing = isFinishing();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // 取消网络请求
        App.get().getRequestQueue()
                .cancelAll(RegularBusLocationActivity.class.getName());
        // Cleared along with cancelAll because Volley does not deliver callbacks for cancelled
        // requests; a stale non-null field would otherwise block every later requestBusPosition
        // call.
        viewController.positionRequest = null;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Markers are cleared while the map is still alive, before mapView.onDestroy, and their
        // references dropped.
        viewController.clearMap();
        mapView.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    // 开始位置跟踪
    private void startLocating() {
        // Only one proxy is requested at a time; repeated updateUi calls while running just
        // refresh the self marker below.
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData(
                    "lbs",                            // use network locating. Notice: none gps location
                    10000,                            // interval in ms
                    20,                               // distance circle radius from pre location position
                    this);                            // call back listener
        }

        // 显示标记
        if (brain.getAmapLocation() != null) {
            // Shows the last stored fix at once instead of waiting for the next network update.
            viewController.updateSelfMarker(brain.getAmapLocation());
        }
    }
    // 停止位置追踪
    private void stopLocating() {
        if (locationManager != null) {
            // The listener is removed before the proxy is destroyed; nulling the field afterwards
            // lets startLocating request updates again.
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }
    // 开启定时更新器
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            // The window ends 12 hours after departure; getDepartureAt is in seconds, hence the
            // 1000L. Example: departure 2 hours ago leaves 12h - 2h = 10 hours of polling, while
            // departure 13 hours ago gives a negative value and no timer.
            long millis = brain.getTicket().getDepartureAt() * 1000L + 12L * 60 * 60 * 1000 - System.currentTimeMillis();
            // No timer is made once the window has passed or the bus has arrived, so polling never
            // starts in those cases even though updateUi still calls this.
            if (millis >= 0
                    && brain.getRunningStatus() != RegularBusLocationBrain.RunningStatus.arrivedAtDestination) {
                refreshTimer = new RefreshTimer(millis);
                refreshTimer.start();
            }
        }
        // 显示标记
        if (brain.getRegularBusLocation() != null) {
            // Puts the last known bus position on the map right away, whether or not a timer was
            // started.
            viewController.updateBusMarker(brain.getRegularBusLocation());
        }
    }
    // 关闭定时更新器
    private void cancelRefreshTimer() {
        if (refreshTimer != null) {
            // Cancelled and nulled so the next startRefreshTimer computes a fresh remaining window
            // from the current time.
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Owns the screen's views and map markers and reads its state from the brain; it changes brain
     * state only in the callbacks of requestBusPosition.
     */
    class LocationViewController implements View.OnClickListener {
        /**
         * Markers are created on the first data and reused afterwards; clearMap resets them to
         * null so they would be rebuilt.
         */
        private Marker selfMarker;
        private Marker busMarker;
        /**
         * Keyed by station id so each intermediate station keeps one marker across repeated
         * updateUi calls.
         */
        private HashMap<String, Marker> stationMarkers = new HashMap<>();

        /**
         * Package-visible so onStop can reset it; non-null means a position request is in flight.
         */
        BaseJsonObjectRequest positionRequest;

        private TextView statusText;
        private TextView locationDescriptionText;
        private TextView nextStationText;
        private TextView nextStationArrivedTimeText;
        private TextView destinationText;
        private TextView destinationArrivedTimeText;
        private View detailView;
        private View detailItemsView;
        private Button locateBusButton;
        private Button locateUserButton;

        public LocationViewController() {
            statusText = (TextView) findViewById(R.id.regular_bus_running_status);
            locationDescriptionText = (TextView) findViewById(R.id.current_locaiton_description);

            nextStationText = (TextView) findViewById(R.id.pre_current_station);
            nextStationArrivedTimeText = (TextView) findViewById(R.id.pre_current_station_arrived_time);
            destinationText = (TextView) findViewById(R.id.pre_destination);
            destinationArrivedTimeText = (TextView) findViewById(R.id.pre_destination_arrived_time);

            locateBusButton = (Button) findViewById(R.id.location_bus);
            locateUserButton = (Button) findViewById(R.id.location_user);
            detailView = findViewById(R.id.overlay_header_detail);
            detailItemsView = findViewById(R.id.overlay_header_detail_items);

            ToggleButton toggleButton = (ToggleButton)findViewById(R.id.overlay_status_header_toggle);
            // The toggle only shows or hides the detail items; the outer detail view follows the
            // running status in updateUi.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    detailItemsView.setVisibility((isChecked)?View.VISIBLE:View.GONE);
                }
            });

            locateUserButton.setOnClickListener(this);
            locateBusButton.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.location_bus: {
                    // 定位到车辆
                    RegularBusLocation loc = brain.getRegularBusLocation();
                    // Coordinates within 0.0001 degrees of zero count as not yet known, so a 0,0
                    // position shows the toast instead of moving the camera; the user case below
                    // uses the same test.
                    if (loc != null
                            && Math.abs(loc.getLatitude()) > .0001
                            && Math.abs(loc.getLongitude()) > .0001) {
                        LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
                        moveCameraTo(position);
                    }
                    else {
                        Toast.makeText(RegularBusLocationActivity.this, "尚未获得车辆信息", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case R.id.location_user: {
                    // 定位到用户
                    AMapLocation loc = brain.getAmapLocation();
                    if (loc != null
                            && Math.abs(loc.getLatitude()) > .0001
                            && Math.abs(loc.getLongitude()) > .0001) {
                        LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
                        moveCameraTo(position);
                    }
                    else {
                        Toast.makeText(RegularBusLocationActivity.this, "尚未定位到您的位置，请耐心等待", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }

        /**
         * Called from onResume and on each brain broadcast. Each branch sets every panel, marker
         * and background task, and the start and register methods guard against duplicates, so
         * repeated calls with the same status refresh markers rather than stacking timers or
         * receivers.
         */
        private void updateUi(@NonNull RegularBusLocationBrain brain) {
            // 更新站点状态
            updateStationMarkers();
            RegularBusLocation loc = brain.getRegularBusLocation();
            // 根据 不同的状态显示不同的UI
            switch (brain.getRunningStatus()) {
                // unknown and notLeaving show nothing and stop locating, yet keep the timer and
                // receiver running so a later status change from polling can still reach the
                // screen.
                case unknown:
                    setDetailVisible(false);
                    setLocateButtonsVisible(false);
                    statusText.setText(R.string.error_unknown);
                    setSelfMarkerVisible(false);
                    stopLocating();
                    startRefreshTimer();
                    setBusMarkerVisible(false);
                    registerBusReceiver();
                    break;
                case notLeaving:
                    setDetailVisible(false);
                    setLocateButtonsVisible(false);
                    statusText.setText(R.string.label_not_departure);
                    setSelfMarkerVisible(false);
                    stopLocating();
                    startRefreshTimer();
                    setBusMarkerVisible(false);
                    registerBusReceiver();
                    break;
                // Both running states show the details and both markers and run locating, polling
                // and the receiver; they differ only in the order of these calls.
                case runningBeforeDeparture:
                    setLocateButtonsVisible(true);
                    setDetailVisible(true);
                    statusText.setText(R.string.label_current_location);
                    if (loc != null) {
                        locationDescriptionText.setText(loc.getDescription());
                    }
                    setBusMarkerVisible(true);
                    setSelfMarkerVisible(true);
                    if (brain.getRegularBusLocation() != null) {
                        updateStationInfo(brain.getRegularBusLocation());
                    }

                    startLocating();
                    startRefreshTimer();
                    registerBusReceiver();
                    break;
                case runningAfterDeparture:
                    setLocateButtonsVisible(true);
                    setDetailVisible(true);
                    statusText.setText(R.string.label_current_location);
                    if (loc != null) {
                        locationDescriptionText.setText(loc.getDescription());
                    }
                    if (brain.getRegularBusLocation() != null) {
                        updateStationInfo(brain.getRegularBusLocation());
                    }

                    setBusMarkerVisible(true);
                    setSelfMarkerVisible(true);

                    startRefreshTimer();
                    startLocating();
                    registerBusReceiver();
                    break;
                // Final state: all three background tasks stop and the receiver is removed, so
                // nothing calls updateUi again until the next onResume.
                case arrivedAtDestination:
                    setDetailVisible(false);
                    setLocateButtonsVisible(false);
                    statusText.setText(R.string.label_has_completed);
                    setBusMarkerVisible(false);
                    setSelfMarkerVisible(false);

                    stopLocating();
                    cancelRefreshTimer();
                    unregisterBusReceiver();
                    break;
            }
        }

        /**
         * The description text is hidden together with the detail header.
         */
        private void setDetailVisible(boolean visible) {
            detailView.setVisibility((visible) ? View.VISIBLE : View.GONE);
            locationDescriptionText.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }
        private void setLocateButtonsVisible(boolean visible) {
            locateBusButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
            locateUserButton.setVisibility((visible) ? View.VISIBLE : View.GONE);
        }

        /**
         * Missing names fall back to an empty string inside the pattern, and a missing time blanks
         * its line instead of formatting null.
         */
        private void updateStationInfo(@NonNull RegularBusLocation loc) {
            // 显示站点
            nextStationText.setText(getString(R.string.pattern_next_station, (loc.getNextStation() != null ? loc.getNextStation() : "")));
            if (loc.getNextStationArriveAt() != null) {
                nextStationArrivedTimeText.setText(getString(R.string.pattern_arrived_at, loc.getNextStationArriveAt()));
            }
            else {
                nextStationArrivedTimeText.setText("");
            }

            // 显示终点
            destinationText.setText(getString(R.string.pattern_last_station, (loc.getDestination() != null ? loc.getDestination() : "")));
            if (loc.getDestinationArriveAt() != null) {
                destinationArrivedTimeText.setText(getString(R.string.pattern_arrived_at, loc.getDestinationArriveAt()));
            }
            else {
                destinationArrivedTimeText.setText("");
            }
        }
        /**
         * Markers exist only after a first position arrives, so visibility changes before that are
         * skipped; updateSelfMarker and updateBusMarker make a marker visible again when it moves.
         */
        private void setSelfMarkerVisible(boolean visible) {
            if (selfMarker != null) {
                selfMarker.setVisible(visible);
            }
        }
        private void setBusMarkerVisible(boolean visible) {
            if (busMarker != null) {
                busMarker.setVisible(visible);
            }
        }

        /**
         * The first fix creates the marker and fits the camera once to stations, user and bus;
         * later fixes only move the marker, so a view the user has panned is not reset.
         */
        private void updateSelfMarker(@NonNull AMapLocation loc) {
            if (selfMarker != null) {
                selfMarker.setVisible(true);
                selfMarker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
            }
            else {
                LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_self));
                options.title(loc.getPoiName());
                options.snippet(loc.getAddress());
                options.position(position);
                selfMarker = map.addMarker(options);

                // 调整视区
                LatLngBounds.Builder builder = brain.getStationBounds();
                builder.include(position);
                if (brain.getRegularBusLocation() != null) {
                    builder.include(new LatLng(brain.getRegularBusLocation().getLatitude(), brain.getRegularBusLocation().getLongitude()));
                }
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
            }
        }
        /**
         * Same pattern as the self marker, but the one-time fit covers only the stations and the
         * bus.
         */
        private void updateBusMarker(@NonNull RegularBusLocation loc) {
            if (busMarker != null) {
                busMarker.setVisible(true);
                busMarker.setPosition(new LatLng(loc.getLatitude(), loc.getLongitude()));
            }
            else {
                LatLng position = new LatLng(loc.getLatitude(), loc.getLongitude());
                MarkerOptions options = new MarkerOptions();
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_bus));
                options.title(loc.getDescription());
                options.position(position);
                busMarker = map.addMarker(options);

                // 调整视区
                LatLngBounds.Builder builder = brain.getStationBounds();
                builder.include(position);
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 20));
            }
        }
        /**
         * Only target and the current zoom are set, so the view recenters without changing
         * magnification.
         */
        private void moveCameraTo(LatLng position) {
            // 仅移动，不改变放大倍率
            CameraPosition cp = map.getCameraPosition();
            CameraPosition.Builder b = CameraPosition.builder()
                    .target(position)
                    .zoom(cp.zoom);
            map.moveCamera(CameraUpdateFactory.newCameraPosition(b.build()));
        }
        private void updateStationMarkers() {
            // Starts at 1 and stops before the last index, so the first and last stations get no
            // marker, and fewer than three stations mark nothing. Example: with five stations,
            // indexes 1, 2 and 3 are marked.
            for (int i = 1; i < brain.getAllStations().size()-1; i++) {
                Station station = brain.getAllStations().get(i);
                Marker marker = stationMarkers.get(station.getId());
                if (marker == null) {
                    // 初次标记
                    marker = map.addMarker(new MarkerOptions()
                            .position(new LatLng(station.getLatitude(), station.getLongitude()))
                            .title(station.getName())
                            .snippet(station.getDescription()));
                    stationMarkers.put(station.getId(), marker);
                }
                // A station in both lists ends up red because that icon is set last; a station in
                // neither keeps the default icon from creation.
                if (brain.getUnpassedStations().contains(station)) {
                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET));
                }
                if (brain.getPassedStations().contains(station)) {
                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                }
            }
        }

        // 请求汽车线路位置数据
        private void requestBusPosition() {
            // Only one request at a time: while one is pending, timer ticks are dropped rather
            // than queued.
            if (positionRequest == null) {
                positionRequest = new BaseJsonObjectRequest(
                        Request.Method.GET,
                        "/buses/position/"+brain.getTicketId(),
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (brain != null) {
                                    // The reply body is mapped directly onto RegularBusLocation
                                    // and handed to the brain.
                                    brain.updateLocation(new Gson().fromJson(response.toString(), RegularBusLocation.class));
                                }
                                positionRequest = null;
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                                    @Override
                                    public void onServerError(int statusCode, ServerErrorMessage msg) {
                                        // Only a 400 shows the server's message, but every call of
                                        // this listener sets notLeaving, whatever the status code.
                                        if (statusCode == 400) {
                                            Toast.makeText(RegularBusLocationActivity.this, msg.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                        if (brain != null) {
                                            brain.setRunningStatus(RegularBusLocationBrain.RunningStatus.notLeaving);
                                        }
                                    }
                                });
                                // Reset on both success and error so the next tick can send again.
                                positionRequest = null;
                            }
                        });
                // This tag is what onStop cancels by.
                positionRequest.setTag(RegularBusLocationActivity.class.getName());
                App.get().getRequestQueue().add(positionRequest);
            }
        }

        private void clearMap() {
            map.clear();
            // Nulled so any later update creates new markers instead of moving ones already
            // removed from the map.
            selfMarker = null;
            busMarker = null;
            stationMarkers.clear();
        }
    }

    // ------------------ Locating ------------------
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes with a non-zero error code are ignored, so the brain keeps its last good fix.
        if (brain != null
                && aMapLocation != null
                && aMapLocation.getAMapException().getErrorCode() == 0) {
            brain.setAmapLocation(aMapLocation);
            viewController.updateSelfMarker(aMapLocation);
        }
    }


    // ------------------ Timer ------------------
    class RefreshTimer extends CountDownTimer {
        public RefreshTimer(long millisInFuture) {
            // Ticks every refreshIntervalMillis, 30 seconds, across the window computed in
            // startRefreshTimer.
            super(millisInFuture, refreshIntervalMillis);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Checked on each tick because the status can reach arrival while the timer runs;
            // onFinish does nothing, so polling simply ends with the window.
            if (brain.getRunningStatus() != RegularBusLocationBrain.RunningStatus.arrivedAtDestination) {
                viewController.requestBusPosition();
            }
        }

        @Override
        public void onFinish() {

        }
    }


    // ------------------ Bus Receiver ------------------
    class BusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast re-evaluates the whole screen from the brain's current state.
            viewController.updateUi(brain);
        }
    }

    // ------------------ Drive Route Search ------------------
    private RouteSearch routeSearch;
    private DrivingRouteOverlay routeOverlay;
    private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            // Cleared first on every outcome so searchDriveRoute could start another search.
            routeSearch = null;
            if (finishing) {
                return;
            }
            // TODO : MAGIC NUMBER
            if (errorCode != 0) {
                // Any non-zero code is reported to the user as a network timeout.
                Toast.makeText(RegularBusLocationActivity.this, R.string.error_network_timeout, Toast.LENGTH_SHORT).show();
                return;
            }
            if (result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
                Toast.makeText(RegularBusLocationActivity.this, R.string.error_no_location_result, Toast.LENGTH_SHORT).show();
                return;
            }
            // use first solution
            final DrivePath drivePath = result.getPaths().get(0);
            // Removes an earlier overlay so only one route is drawn.
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
            }
            routeOverlay = new DrivingRouteOverlay(RegularBusLocationActivity.this,
                    map,
                    drivePath,
                    result.getStartPos(),
                    result.getTargetPos());
            routeOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            routeOverlay.addToMap();
            // Fits the camera to the route, replacing the station-bounds view set in onCreate.
            routeOverlay.zoomToSpan();
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        }
    };
    // start to query drive route
    private void searchDriveRoute() {
        // Starts at most one search at a time and only when the brain reports valid endpoints;
        // onCreate calls it once, so the route is not refreshed later.
        if (routeSearch == null && brain.hasValidEndpoints()) {
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(routeSearchListener);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    brain.buildFromAndTo(),// 起点终点
                    RouteSearch.DrivingDefault,
                    brain.getMiddleStationPoints(),// 途经点
                    null,// 避让区域
                    "");// 避让道路
            // Asynchronous: the result arrives in routeSearchListener, possibly after onPause,
            // which is why that callback checks finishing.
            routeSearch.calculateDriveRouteAsyn(query);
        }
    }
}

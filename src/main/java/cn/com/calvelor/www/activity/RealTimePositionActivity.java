/*
 * Shows a contract vehicle's live position on a Baidu map together with the user's own location
 * and the contract's stations. refreshUI, the RealTimeView callback, draws the station markers and
 * requests a driving route through them on flag 0, and otherwise updates the bus marker and the
 * next-station texts. A SimpleAlarmTimer asks the presenter for the position every 3000 ms, and a
 * LocationClient feeds the my-location layer. onDestroy stops the timer, the location client and
 * the route search before destroying the map view.
 */
package cn.com.calvelor.www.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.model.RealTime;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.presenter.RealTimePresenter;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.RealTimeView;
import cn.normenex.www.baidumap.MapTools;
import cn.normenex.www.baidumap.overlays.DrivingRouteOverlay;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.util.ArrayList;
import java.util.List;

import yolu.tools.utils.SimpleAlarmTimer;

public class RealTimePositionActivity extends NormenexActivity implements RealTimeView, OnGetRoutePlanResultListener, SimpleAlarmTimer.SimpleAlarmTimerListener {

    /**
     * Tag given to the alarm timer; onSimpleAlarmTimer ignores it because this activity runs a
     * single timer.
     */
    private static final String ALARM_TAG = "normenex_real_time_postion";
    @InjectView(R.id.mapview)
    public MapView mapView;

    @InjectView(R.id.next_station)
    public TextView nextStaionView;

    @InjectView(R.id.arrive_time)
    public TextView arriveTimeView;

    private RealTimePresenter presenter;

    private BaiduMap baiduMap;


    private String contractId;

    private LocationClient locationClient;
    /**
     * Kept in a field so the same instance can be unregistered in onDestroy.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    RoutePlanSearch routePlanSearch = null;
    RouteLine routeLine = null;
    /**
     * True until the first location fix moves the camera; after that, location updates move only
     * the my-location dot.
     */
    boolean firstLocate = true;
    /**
     * Zero means no fix yet, and moveToLocation skips coordinates where either value is 0.
     */
    private double latitude = 0, longitude = 0;
    private SimpleAlarmTimer alarmTimer;
    private InfoWindow infoWindow;
    /**
     * Zero-based index, into the presenter's station list, of the station marker tapped last;
     * showStationInfo reads it.
     */
    private int stationIndex = 0;

    /**
     * Created on the first position that has a location and only moved afterwards, so repeated
     * updates do not stack markers.
     */
    private Marker busMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_position);

        // Must run after setContentView so that the lookups find the layout's views; mapView is
        // used right below.
        Views.inject(this);

        // The map view's onCreate, onResume, onPause and onDestroy are forwarded from the
        // activity's own callbacks.
        mapView.onCreate(this, savedInstanceState);

        Bundle extras = getIntent().getExtras();
        contractId = extras.getString("contract_id");
        String title = extras.getString("title");
        // The action bar is used without a null check, so this activity needs a theme that
        // provides one.
        ActionBar actionBar = getSupportActionBar();
        if (title != null) {
            actionBar.setTitle(title);
        } else {
            actionBar.setTitle("车辆实时位置");
        }
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initMap sets baiduMap and routePlanSearch, which the drawing methods rely on, before the
        // presenter and the timer are started.
        initMap();

        presenter = new RealTimePresenter(this, contractId);
        //每3秒钟查询一次实时位置
        alarmTimer = new SimpleAlarmTimer(this, ALARM_TAG, false, 3000, this);
        alarmTimer.start();

        // Starts loading the contract; refreshUI with flag 0 draws the stations from it.
        presenter.getContractDetail();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @OnClick({R.id.my_position, R.id.bus_position})
    public void positionClickEvent(final View view) {
        // my_position recenters on the last fix with animation; bus_position redraws the bus
        // marker and moves the camera to it.
        switch (view.getId()) {
            case R.id.my_position: {
                moveToLocation(latitude, longitude, true);
                break;
            }
            case R.id.bus_position: {
                initBusMaker(true);
                break;
            }
        }
    }

    public void initBusMaker(boolean needMove) {

        // Reads the latest data held by the presenter; nothing changes while it is null.
        RealTime time = presenter.getRealTime();
        if (time != null) {
            // Status -1 shows only the status message and hides the arrival time, leaving any bus
            // marker where it was.
            if (time.getStatus() == -1) {
                nextStaionView.setText(time.getStatusMessage());
                arriveTimeView.setVisibility(View.GONE);

            } else {
                String station = time.getNextStationName();
                // A null station name clears the text instead of formatting the string resource
                // with null.
                nextStaionView.setText(station == null ? null : getString(R.string.real_time_position_station, station));
                arriveTimeView.setVisibility(View.VISIBLE);
                String arriveTime = time.getNextStationArriveTime();
                arriveTimeView.setText(arriveTime == null ? null : getString(R.string.real_time_position_time, arriveTime));
                if (time.getLocation() != null) {
                    LatLng point = time.getLocation().getLatLng();

                    BitmapDescriptor busIcon = BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_position_bus);


                    if (busMarker != null) {
                        busMarker.setPosition(point);
                    } else {
                        MarkerOptions options = new MarkerOptions().position(point)
                                .icon(busIcon);
                        busMarker = (Marker) baiduMap.addOverlay(options);
                    }

                    // Only the bus_position tap passes true; refreshUI passes false, so periodic
                    // updates do not pull the camera away while the user pans. Zoom 14 frames the
                    // bus and its surroundings.
                    if (needMove) {
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(time.getLocation().getLatLng(), 14);
                        baiduMap.animateMapStatus(u);
                    }
                    // Called only when the location is known, because showBusInfo reads it without
                    // checking.
                    showBusInfo();
                } else {
                    // Without a location, the status message, if any, is shown as a toast instead.
                    if (time.getStatusMessage() != null) {
                        NormenexViewUtils.showToast(this, time.getStatusMessage());
                    }
                }
            }
        }
    }


    public void initStationMaker() {
        // Route nodes are collected in the same order as the station markers.
        List<PlanNode> nodeList = new ArrayList<>();
        ArrayList<Station> stationList = presenter.getStationData();

        BitmapDescriptor bitmapOn = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_station_on);
        BitmapDescriptor bitmapOff = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_station_off);

        if (stationList != null) {

            List<LatLng> pointList = new ArrayList<>();

            for (int i = 0; i < stationList.size(); i++) {

                Station station = stationList.get(i);

                LatLng point = station.getLocation().getLatLng();
                pointList.add(point);
                // Type 0 gets the on icon, and every other type gets the off icon.
                BitmapDescriptor bitmap = bitmapOn;

                if (station.getType() == 0) {
                    bitmap = bitmapOn;
                } else {
                    bitmap = bitmapOff;
                }

                Bundle bundle = new Bundle();
                // Stored one-based so that 0, which getInt returns for a missing key, can mean
                // that a marker is not a station; the click listener subtracts 1. For example, the
                // third station has i = 2, is stored as 3 and is read back as index 2.
                bundle.putInt("station_index", i + 1);
                MarkerOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap).title(String.valueOf(i))
                        .extraInfo(bundle);

                baiduMap.addOverlay(option);

                nodeList.add(PlanNode.withLocation(point));
            }

            // Fits the camera so that every station is visible.
            MapTools.zoomToSpan(baiduMap, pointList);
        }

        // The route runs from the first station to the last and passes by every station, including
        // both ends; the result arrives in onGetDrivingRouteResult.
        if (!nodeList.isEmpty()) {
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(nodeList.get(0))
                    .to(nodeList.get(nodeList.size() - 1)).passBy(nodeList));
        }

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {

                // Markers without extra info, such as the bus marker, are ignored here.
                if (marker.getExtraInfo() != null) {
                    stationIndex = marker.getExtraInfo().getInt("station_index");
                    if (stationIndex > 0) {
                        stationIndex--;

                        LatLng targetLocation = marker.getPosition();

                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLngZoom(targetLocation, 16);
                        baiduMap.animateMapStatus(u);

                        showStationInfo(targetLocation);
                    }
                }
                // Returning false leaves the click unconsumed for the map's own handling.
                return false;
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        // Every item is reported as handled, including items other than home.
        return true;
    }

    private void initMap() {
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        baiduMap.setMyLocationEnabled(true);

        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's own coordinate system, so fixes can be drawn on this map without
        // conversion; a scan span of 1000 ms requests a fix every second.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        // 图标
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL,
                true,
                null);

        baiduMap.setMyLocationConfigeration(config);


        // Created once per activity and released in onDestroy; results come back to this activity
        // as the listener.
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        try {
            // A null result, or any error other than NO_ERROR, ends with a not-found toast.
            if (drivingRouteResult == null
                    || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            if (drivingRouteResult.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                if (baiduMap != null) {
                    // Only the first suggested route is kept and drawn.
                    routeLine = drivingRouteResult.getRouteLines().get(0);
                    MapTools.createDrivingRouteLine(baiduMap,
                            drivingRouteResult.getRouteLines().get(0),
                            0xFF3DB5E6, 10);
                }
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return this;
    }

    @Override
    public void refreshUI(int flag) {
        // Flag 0 means that the station data is ready; any other flag means a new real-time
        // position, drawn without moving the camera.
        if (flag == 0) {
            //初始化站点信息
            initStationMaker();
        } else {
            initBusMaker(false);

        }
    }

    @Override
    public void onSimpleAlarmTimer(String tag) {
        // Each tick asks the presenter for a fresh position.
        presenter.getRealTimePosition();
    }


    /**
     * 移动Map显示区域到指定的位置
     *
     * @param latitude
     * @param longitude
     * @param animation
     */
    private void moveToLocation(double latitude, double longitude, boolean animation) {
        // A coordinate of exactly 0 counts as no fix, so the first-fix camera move also waits for
        // real data.
        if (latitude != 0 && longitude != 0) {
            MyLocationData locationData = new MyLocationData.Builder()
                    .direction(100)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(latitude)
                    .longitude(longitude)
                    .build();

            baiduMap.setMyLocationData(locationData);
            // Location updates pass animation as false, so only the first fix moves the camera; a
            // my_position tap passes true and always moves it.
            if (firstLocate || animation) {
                firstLocate = false;
                LatLng ll = new LatLng(latitude, longitude);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                baiduMap.animateMapStatus(u);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer and the location client are stopped, and the listener removed, before the map
        // view is destroyed, so no further position or location callbacks are expected after that.
        alarmTimer.stop();
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        routePlanSearch.destroy();
        mapView.onDestroy();
    }

    private void showStationInfo(LatLng location) {
        View view = View.inflate(this, R.layout.map_infowindow_layout, null);

        TextView title = (TextView) view.findViewById(R.id.infowindow_Text);
        // stationIndex is set by the marker click just before this call and indexes the same list
        // the markers were built from.
        title.setText(presenter.getStationData().get(stationIndex).getShortName());

        // The offset is passed negated, just as showBusInfo passes a fixed -100.
        final int yOffset = getResources().getDimensionPixelSize(R.dimen.map_info_top);
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                location, -yOffset, null);
        baiduMap.showInfoWindow(infoWindow);
    }

    private void showBusInfo() {
        // Returns early before any real-time data exists, so the location is read only once data
        // is there.
        if (presenter == null || presenter.getRealTime() == null) return;
        RealTime realTime = presenter.getRealTime();
        LatLng location = new LatLng(realTime.getLocation().getLat(), realTime.getLocation().getLng());
        View view = View.inflate(this, R.layout.map_infowindow_layout, null);

        TextView title = (TextView) view.findViewById(R.id.infowindow_Text);
        title.setText(realTime.getCurPos());

        // A fixed pixel offset, unlike the dimension resource used for station windows.
        final int yOffset = -100;
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
                location, yOffset, null);
        baiduMap.showInfoWindow(infoWindow);
    }


    /**
     * Driving route overlay whose start and terminal markers both use the ic_alpha drawable.
     */
    class RealTimeRouteOverlay extends DrivingRouteOverlay {
        public RealTimeRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_alpha);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            return BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_alpha);
        }
    }


    /**
     * 定位监听，收到新位置时更新地图上的我的位置
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive while the map view or map is not set are dropped.
            if (location == null || RealTimePositionActivity.this.mapView == null || RealTimePositionActivity.this.baiduMap == null) {
                return;
            }
            // Stored even when moveToLocation skips them, so a my_position tap uses the latest
            // fix.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // Exceptions from updating the map are printed rather than thrown back into the
            // location client's callback.
            try {
                moveToLocation(latitude, longitude, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }
}

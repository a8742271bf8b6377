/*
 * Shows a list of stations, passed in the launching Intent, as markers on a Baidu map, with a
 * swipeable pager of station cards below it. The pager page, the map camera and the info window
 * stay in step through the shared currentIndex. onCreate reads the extras, then initMap sets up
 * the map, the location client and the route search, setupViewPager builds the cards, and
 * initMaker adds markers and optionally asks for a driving route through every station. The route
 * answer arrives later in onGetDrivingRouteResult, which draws it. Location fixes record the
 * user's position, which each card's navigation button needs before it will start.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.utils.BaiduMapNavigationHelp;
import cn.normenex.www.baidumap.overlays.DrivingRouteOverlay;
import cn.normenex.www.baidumap.overlays.OverlayManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.litesuits.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StationMapActivity extends NormenexActivity implements
        BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
    /**
     * Intent extra key: when false, no driving route is requested over the stations; it defaults
     * to true.
     */
    public static final String PLAN_INTENT = "plan_intent";
    /**
     * Intent extra key: when true, each station card keeps its departure-time line visible; it
     * defaults to false.
     */
    public static final String IS_SHOW_TIME = "is_show_time";
    /**
     * Intent extra key for an optional action-bar title that replaces the default station map
     * title.
     */
    public static final String TITLE_INTENT = "title_intent";
    @InjectView(R.id.station_mapview)
    MapView mapView;
    @InjectView(R.id.station_viewflow)
    ViewPager viewPager;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private List<Station> stations;
    private InfoWindow infoWindow;
    private StationPagerAdapter pagerAdapter;
    /**
     * Zero-based index into stations of the station in focus; the pager listener, the marker click
     * handler and the route result all read or write it.
     */
    private int currentIndex;
    /**
     * Cleared by the first location fix, so only that fix moves the map to the user.
     */
    boolean firstLocation = true;
    public MyLocationListenner myListener = new MyLocationListenner();
    RoutePlanSearch routePlanSearch = null;
    RouteLine selectedRoute = null;
    // 当前选中路线index
    int selectedRouteIndex = -1;
    // 路径规划图层
    OverlayManager routeOverlay = null;
    /**
     * Stays at -1 until a location fix arrives; the navigation button treats any negative value as
     * no fix yet.
     */
    private double userLatitude = -1;
    private double userLongitude = -1;
    /**
     * True when the caller passed position -1; the route result then leaves the route fit in place
     * instead of zooming to one station.
     */
    private boolean noSpecificStation = false;
    private boolean planRoute = true;
    private boolean showDepartTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_map);
        Views.inject(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.station_map_title);
        actionBar.setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        // A position of -1 means no station was picked: the first card is shown, but
        // noSpecificStation records the choice so the route result does not zoom onto it.
        currentIndex = extras.getInt("position");
        if (currentIndex == -1) {
            currentIndex = 0;
            noSpecificStation = true;
        }
        planRoute = getIntent().getBooleanExtra(PLAN_INTENT, true);
        showDepartTime = getIntent().getBooleanExtra(IS_SHOW_TIME, false);
        // Every later step indexes this list, so it has to hold the stations in display order.
        stations = (List<Station>) extras.getSerializable("stations");
        String titleExtras = getIntent().getStringExtra(TITLE_INTENT);
        if (titleExtras != null) {
            actionBar.setTitle(titleExtras);
        }
        // initMap must run first: it creates baiduMap and routePlanSearch, which setupViewPager
        // (through showStationInfo) and initMaker both use.
        initMap();
        setupViewPager(stations);
        initMaker();
    }

    /**
     * Adds one marker per station and collects a plan node for each one. When planRoute is set it
     * requests a driving route from the first station to the last, passing by all of them. It then
     * installs the marker click handler that maps a marker back to its pager card.
     */
    public void initMaker() {
        ArrayList<PlanNode> listPlanNodes = new ArrayList<PlanNode>();
        BitmapDescriptor bitmapOn = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_station_on);
        BitmapDescriptor bitmapOff = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_station_off);

        for (int i = 0; i < stations.size(); i++) {
            Station station = stations.get(i);
            LatLng latLng = station.getLocation().getLatLng();
            // Type 0 gets the "on" icon and every other type gets the "off" icon; the two
            // descriptors are shared by all markers.
            BitmapDescriptor bitmap = station.getType() == 0 ? bitmapOn
                    : bitmapOff;
            Bundle bundle = new Bundle();
            // Stored one-based because getInt returns 0 for a missing key, so the click handler
            // can tell station markers from others. For example, the third station (i = 2) carries
            // 3 and maps back to index 2.
            bundle.putInt("station_index", i + 1);
            // 构建MarkerOption，用于在地图上添加Marker
            MarkerOptions options = new MarkerOptions().position(latLng)
                    .icon(bitmap).title(String.valueOf(i)).extraInfo(bundle);
            // 在地图上添加Marker，并显示
            baiduMap.addOverlay(options);
            // passBy receives the whole list, so it also includes the start and end nodes.
            listPlanNodes.add(PlanNode.withLocation(latLng));
        }
        // Needs at least one station, because the request reads the first and last nodes of the
        // list.
        if (planRoute) {
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption()
                    .from(listPlanNodes.get(0))
                    .to(listPlanNodes.get(listPlanNodes.size() - 1))
                    .passBy(listPlanNodes));
        }

        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getExtraInfo() != null) {
                    // Markers whose bundle lacks station_index yield 0 and are skipped by the
                    // check below.
                    currentIndex = marker.getExtraInfo().getInt("station_index");
                    if (currentIndex > 0) {
                        currentIndex--;
                        LatLng latLng = marker.getPosition();
                        // Turns the pager to the tapped station's card, then animates the map to
                        // the marker at zoom level 16.
                        viewPager.setCurrentItem(currentIndex);
                        MapStatusUpdate update = MapStatusUpdateFactory
                                .newLatLngZoom(latLng, 16);
                        baiduMap.animateMapStatus(update);
                    }
                }
                // Returning true consumes the click, including for markers that are not stations.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean invoked = true;
        // The up arrow closes the screen; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                invoked = super.onOptionsItemSelected(item);
        }
        return invoked;
    }

    private void initMap() {

        // hide zoom controls
        mapView.showZoomControls(false);
        // not show scaleView
        mapView.showScaleControl(false);

        baiduMap = mapView.getMap();
        // normal map type
        baiduMap.setMapType(1);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMapClickListener(this);
        // 定位初始化
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for coordinates in the map's own latitude and longitude system, so fixes can
        // be placed on it directly; setScanSpan asks for a fix every 1000 ms.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        // NORMAL mode draws the location dot without the camera following it, true enables the
        // direction arrow, and null keeps the default icon.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // 初始化搜索模块，注册事件监听
        routePlanSearch = RoutePlanSearch.newInstance();
        // Route answers come back asynchronously to this activity's onGet…RouteResult methods;
        // only the driving one does any work.
        routePlanSearch.setOnGetRoutePlanResultListener(this);
    }

    private void setupViewPager(List<Station> stations) {
        viewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Only records the page; moving the map is left to
                        // onPageScrollStateChanged.
                        currentIndex = position;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Runs on every scroll-state change, such as dragging, settling or idle,
                        // so one swipe can re-centre the map and rebuild the info window more than
                        // once.
                        Station station = pagerAdapter
                                .getStation(currentIndex);
                        MapStatusUpdate update = null;
                        // Zooms in to level 18 when the map is further out, and otherwise only
                        // pans so that a closer zoom is kept. For example, at zoom 12 it moves to
                        // 18 centred on the station; at 19 it stays at 19.
                        if (baiduMap.getMapStatus().zoom < 18) {
                            update = MapStatusUpdateFactory.newLatLngZoom(
                                    station.getLocation().getLatLng(), 18);
                        } else {
                            update = MapStatusUpdateFactory.newLatLng(station
                                    .getLocation().getLatLng());
                        }
                        // The second argument is the animation length in milliseconds.
                        baiduMap.animateMapStatus(update, 100);
                        showStationInfo(currentIndex);
                    }
                });

        pagerAdapter = new StationPagerAdapter();
        pagerAdapter.addStations(stations);
        viewPager.setAdapter(pagerAdapter);
        // The starting station gets its info window here rather than waiting for a pager callback.
        showStationInfo(currentIndex);
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * Builds a bitmap info window for the station at index, showing its verbose text or its short
     * name when that is empty, and places it at the station's point. getStation throws for an
     * index outside the adapter's list.
     */
    private void showStationInfo(int index) {
        Station station = pagerAdapter.getStation(index);
        LatLng pt = new LatLng(station.getLocation().getLat(), station
                .getLocation().getLng());
        View view = View
                .inflate(this, R.layout.map_infowindow_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.infowindow_Text);
        String verbose = station.getVerbose();
        if (TextUtils.isEmpty(verbose)) {
            verbose = station.getShortName();
        }
        textView.setText(verbose);
        // vertical offset of the info window above the station
        int yOffset = getResources().getDimensionPixelSize(R.dimen.map_info_top);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(view);
        // The negative offset lifts the window above the point by the map_info_top dimension in
        // pixels.
        infoWindow = new InfoWindow(descriptor, pt, -yOffset, null);
        baiduMap.showInfoWindow(infoWindow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view, the location client and the route search are torn down here; the listener
        // is removed before the client stops.
        mapView.onDestroy();
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        locationClient = null;
        routePlanSearch.destroy();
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

    @Override
    public void onMapClick(LatLng point) {
        // Tapping empty map dismisses whichever info window is showing.
        baiduMap.hideInfoWindow();
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        // Returning false leaves map POI taps unhandled.
        return false;
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult result) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult result) {
    }

    /**
     * Draws the first driving route found and then re-centres on the chosen station. A null result
     * shows the toast and then reaches the NullPointerException catch below, so nothing else runs.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult result) {
        try {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.getInstance().showToastShort(this, "抱歉，未找到结果");
            }
            // Ambiguous addresses stop here, after the toast, with no drawing or zooming.
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (baiduMap != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                selectedRouteIndex = -1;
                // 直接显示
                selectedRoute = result.getRouteLines().get(0);
                StationRouteOverlay overlay = new StationRouteOverlay(
                        baiduMap);
                routeOverlay = overlay;
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                // zoomToSpan fits the whole route on screen; when a station was chosen, the zoom
                // below runs after it and takes over the view.
                overlay.zoomToSpan();
            }
            if (!noSpecificStation) {
                // Centres on the current station at zoom level 16, matching the marker click zoom.
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(stations.get(currentIndex).getLocation()
                        .getLatLng(), 16);
                baiduMap.animateMapStatus(update);
            }
        } catch (NullPointerException e) {

        }

    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult result) {
    }

    /**
     * Driving route overlay that uses the ic_station_null image for both the start and terminal
     * markers instead of the overlay's defaults.
     */
    class StationRouteOverlay extends DrivingRouteOverlay {
        public StationRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_station_null);
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
                return BitmapDescriptorFactory
                        .fromResource(R.drawable.ic_station_null);
        }
    }

    /**
     * Shows the current station's verbose text in an info window at llInfo, lifted 100 pixels.
     * Unlike showStationInfo it has no short-name fallback.
     */
    private void showInfoWindowAt(LatLng llInfo) {
        View view = View
                .inflate(this, R.layout.map_infowindow_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.infowindow_Text);
        textView.setText(stations.get(currentIndex).getVerbose());
        infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), llInfo, -100,
                null);
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Receives fixes from locationClient about once a second, updates the location dot and stores
     * the user's coordinates for the navigation button.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            // Fixes that arrive while the map or its view is unset are dropped.
            if (mapView == null || baiduMap == null) {
                return;
            }
            // Stored before drawing, so the navigation button still gets the latest fix if drawing
            // throws.
            userLatitude = location.getLatitude();
            userLongitude = location.getLongitude();
            try {

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(100).latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locData);

                // Only the first fix pans the map to the user; later fixes move the dot alone.
                if (firstLocation) {
                    firstLocation = false;
                    LatLng latLng = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate update = MapStatusUpdateFactory
                            .newLatLng(latLng);
                    baiduMap.animateMapStatus(update);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Pager adapter that keeps its own copy of the stations and builds one card view per page.
     */
    class StationPagerAdapter extends PagerAdapter {
        /**
         * Number of pages still to report as POSITION_NONE after a data change.
         * notifyDataSetChanged sets it to the page count and getItemPosition counts it down, so
         * each existing page is rebuilt once. For example, with 5 stations the next 5 calls return
         * POSITION_NONE and later calls fall back to the default.
         */
        private int notifiedCount = 0;
        private List<Station> stations = new LinkedList<Station>();

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private void addStations(List<Station> stations) {
            if (stations != null) {
                // Appends to the stations already held rather than replacing them; a null list
                // changes nothing.
                this.stations.addAll(stations);
                notifyDataSetChanged();
            }
        }

        private Station getStation(int position) {
            return this.stations.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // Taken before calling super, which asks getItemPosition about each existing page.
            notifiedCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            int pos;
            if (notifiedCount > 0) {
                --notifiedCount;
                pos = POSITION_NONE;
            } else {
                // The base PagerAdapter answers POSITION_UNCHANGED, so the page is kept.
                pos = super.getItemPosition(object);
            }
            return pos;
        }

        @Override
        public int getCount() {
            return stations.size();
        }

        /**
         * Inflates a fresh card for every page, adds it to the pager and returns the view itself
         * as the page key, which isViewFromObject depends on.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            View item = View.inflate(StationMapActivity.this,
                    R.layout.item_station_map, null);
            ViewPager pager = (ViewPager) container;
            pager.addView(item);
            StationItemHolder holder = new StationItemHolder(item);
            holder.bind(position, stations.get(position));
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            // The page key is the card view, so it can be removed directly.
            pager.removeView((View) object);
        }
    }

    /**
     * Holds the views of one station card, fills them in bind, and handles the card's navigation
     * and photo buttons.
     */
    class StationItemHolder implements android.view.View.OnClickListener {
        private Station station;
        private TextView nameText;
        private TextView fullNameText;
        private TextView departTimeText;
        private View photoBtn;
        private View navigationBtn;

        private StationItemHolder(View item) {
            navigationBtn = item.findViewById(R.id.navigation_btn);
            photoBtn = item.findViewById(R.id.station_photo_btn);
            nameText = (TextView) item.findViewById(R.id.station_name_text);
            fullNameText = (TextView) item
                    .findViewById(R.id.station_full_name_text);
            departTimeText = (TextView) item.findViewById(R.id.depart_time);
            navigationBtn.setOnClickListener(this);
            photoBtn.setOnClickListener(this);
            // Hidden when departure times are off; bind still sets its text.
            if (!showDepartTime) {
                departTimeText.setVisibility(View.GONE);
            }
        }

        private void bind(int position, Station station) {
            this.station = station;
            // The label is one-based: position 0 shows "1 . " followed by the short name.
            nameText.setText(String.valueOf(position + 1) + " . "
                    + station.getShortName());
            fullNameText.setText(station.getVerbose());
            departTimeText.setText(station.getArrivedAt() + "发车");
            // The photo button is disabled when the station has no photo list or an empty one.
            if (this.station.getPhotos() == null
                    || this.station.getPhotos().size() == 0) {
                photoBtn.setEnabled(false);
            } else {
                photoBtn.setEnabled(true);
            }
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.navigation_btn) {
                // Negative coordinates, including the initial -1 values, are taken to mean that no
                // fix has arrived yet.
                if (userLatitude < 0 || userLongitude < 0) {
                    ToastUtil.getInstance().showToastShort(
                            StationMapActivity.this, "没有成功定位，请稍后再试!");
                    return;
                }
                LatLng start = new LatLng(userLatitude, userLongitude);
                LatLng end = station.getLocation().getLatLng();
                new BaiduMapNavigationHelp(StationMapActivity.this, start, end)
                        .startNavigation();
            } else if (id == R.id.station_photo_btn) {
                // The same empty check as in bind, so an empty photo list never opens the picture
                // screen.
                if (station.getPhotos() == null
                        || station.getPhotos().size() <= 0) {
                    return;
                }
                Intent intent = new Intent(StationMapActivity.this,
                        DisplayPictureActivity.class);
                intent.putStringArrayListExtra("Pictures",
                        station.getPhotos());
                intent.putExtra("Title", "站点实景图");
                startActivity(intent);
            }
        }
    }
}

/*
 * Drives the shuttle tab's map. It fetches shuttle lines through ShuttleDataManager, groups lines
 * that are close or that intersect into clusters, and shows one board marker per cluster, swapping
 * to per-station markers once the map zooms above 14. Tapping a board picks a line and a station
 * and opens their detail after a short timer. Selecting a line starts a driving route search whose
 * polyline is cached per line id, then highlights that line's stations. A looping refresh timer,
 * started in onResume and stopped in onPause, polls real-time bus positions for the selected line.
 * The shared overlays map is filled as a side effect of the inner marker classes' createMarker
 * calls and then handed to the view whole.
 */
package cn.com.calvelor.www.presenters.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.ShuttleDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.ShuttleLineBean;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.model.ShuttleRealTimePositionBean;
import cn.com.calvelor.www.data.model.ShuttleStation;
import cn.com.calvelor.www.http.response.ShuttleRealTimePositionResponse;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginStateListener;
import cn.com.calvelor.www.ui.event.ShuttleLineSelectedEvent;
import cn.com.calvelor.www.ui.home.ShuttleStationWrap;
import cn.com.calvelor.www.ui.shuttlebus.ShuttleLineListWrap;
import cn.com.calvelor.www.ui.shuttlebus.activity.ShuttleBuyActivity;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxTimer;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenrovio.baidu.BaiduApi;
import com.fenrovio.baidu.BaiduLocationManager;
import com.fenrovio.baidu.DrivingRouteCallback;
import com.fenrovio.baidu.MapStatusListener;
import com.fenrovio.baidu.overlay.BusInfo;
import com.fenrovio.baidu.overlay.BusOverlay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Receives four kinds of input: line refresh callbacks from the data manager, contract calls from
 * the view, login changes and Baidu location fixes. Each of them rebuilds or reads the same set of
 * collections below.
 */
public class TabShuttlePresenter extends RxPresenter
        implements ShuttleDataManager.OnShuttleLineRefreshListener, TabShuttleContract.Listener,
        LoginStateListener, BDLocationListener {

    /**
     * Metres, as returned by DistanceUtil; mergeNearbyStations merges two stations only when they
     * are strictly closer than this.
     */
    private static final int STATION_CLUSTER_DISTANCE = 50;

    /**
     * Metres between two lines' centre points at or under which buildLineClusters puts them on one
     * board; lines that intersect are joined whatever their distance.
     */
    private static final int LINE_CLUSTER_DISTANCE = 500;

    /**
     * Period handed to the looping refresh timer that drives real-time position polling.
     */
    private static final int TIMER_PERIOD = 5000;

    /**
     * Static, so it is built once when the class loads and shared by every presenter instance;
     * StationMarker picks this icon or the selected one from its flag.
     */
    private static BitmapDescriptor stationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_station);

    private static BitmapDescriptor stationSelectedIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_station_selected);

    /**
     * Used by StationBoardMarker for clusters with more than one line; single-line boards render
     * their own view instead.
     */
    private static BitmapDescriptor lineClusterIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_line_cluster);

    private ShuttleDataManager dataManager;

    /**
     * Most recent fix pushed through onReceiveLocation and used only for polling; loadLines and
     * board taps read the location manager's last location directly.
     */
    private BDLocation lastLocation;

    private RxTimer refreshTimer;

    /**
     * Takes the line and location from each tick and issues the request; its own copy of the line
     * is replaced on every tick.
     */
    private RealTimePositionPoller positionPoller;

    /**
     * Kept so the line page request can unsubscribe itself from inside its own callbacks.
     */
    private Subscription linePageSubscription;

    /**
     * Replaced wholesale in refreshLines; onLoginStateChanged treats an empty list as not yet
     * loaded.
     */
    private List<ShuttleLineBean> lines = new ArrayList<>();//接口返回的线路

    /**
     * One entry per board marker; the first line of each cluster gives the board's position and
     * its overlay key.
     */
    private List<ShuttleLineListWrap> lineWraps = new ArrayList<>();//线路集群

    /**
     * Keyed by station id for station markers, or by the first line id of a cluster for boards; it
     * is cleared before each full redraw.
     */
    private Map<String, OverlayOptions> overlays = new HashMap<>();

    /**
     * Line id to line, merged from the data manager with putAll; refreshLines does not clear it,
     * so ids from earlier loads stay resolvable until detachView.
     */
    private Map<String, ShuttleLineBean> lineIdMap = new LinkedHashMap<>();

    /**
     * One wrap per station per line, rebuilt from lines on each refresh.
     */
    private List<ShuttleStationWrap> stationWraps = new LinkedList<>();//站点集群

    /**
     * Station id to wrap. When two lines share a station id, put keeps the later line's wrap, and
     * buildStationWraps does not clear the map, so ids from earlier loads keep their old wrap.
     */
    private Map<String, ShuttleStationWrap> stationWrapMap = new HashMap<>();

    /**
     * Non-null while a route is shown. The refresh tick polls only when it is set, and updateBuses
     * discards positions for any other line.
     */
    private ShuttleLineBean selectedLine;//车辆实时位置查询时需要保持选中状态

    /**
     * Registers itself as the line refresh listener when it is built, and detachView removes it;
     * the timer is created here but only started in onResume.
     */
    @Inject
    TabShuttlePresenter(ShuttleDataManager dataManager) {
        this.dataManager = dataManager;
        this.dataManager.setShuttleLineRefreshListener(this);
        refreshTimer = new RxTimer(RxTimer.RxTimerType.loop, TIMER_PERIOD);
        positionPoller = new RealTimePositionPoller();
    }

    /**
     * Casts the generic view to the contract view, so attaching any other BaseContractView type
     * throws ClassCastException.
     */
    @Override
    public void attachView(BaseContractView v, Context context) {
        attachContractView((TabShuttleContract.View) v, context);
    }

    public void attachContractView(TabShuttleContract.View v, Context context) {
        super.attachView(v, context);
    }

    /**
     * Unlike attachView, this also subscribes to location fixes and starts the first line load.
     */
    @Override
    public void onAttach(Context context, TabShuttleContract.View view) {
        super.attachView(view, context);
        BaiduLocationManager.getInstance().addLocationListener(this);
        loadLines();
    }

    /**
     * Reloads after a login only when no lines are held, so a login that happens once lines are
     * present does nothing.
     */
    @Override
    public void onLoginStateChanged(LoginEvent event) {
        if (event.isLoggedIn() && lines.size() == 0) {
            loadLines();
        }
    }

    /**
     * Sends the last known position with the line page request, or null when there is no fix; on
     * success the map is rebuilt from the data manager's cached lines, and the emitted Boolean is
     * ignored.
     */
    private void loadLines() {
        BDLocation location = BaiduLocationManager.getInstance().getLastLocation();
        LocationBean locationBean = null;
        if (location != null) {
            locationBean = new LocationBean();
            locationBean.setName(location.getAddrStr());
            locationBean.setLng(location.getLongitude());
            locationBean.setLat(location.getLatitude());
        }
        linePageSubscription = dataManager.getShuttleLinePage(locationBean, this, false)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Ends the subscription on the first result, so later emissions from the
                        // same request are not handled.
                        unsubscribeQuietly(linePageSubscription);
                        refreshLines();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        unsubscribeQuietly(linePageSubscription);
                        // Errors go to the base presenter's network error handling, and the
                        // current lines and map are left as they were.
                        handleNetworkThrowable(throwable);
                    }
                });
    }

    /**
     * Checks for null and for an already-ended subscription, so both callbacks can call it in any
     * state.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 刷新车站及线路数据
     */
    private void refreshLines() {
        // An empty result returns early, leaving the clusters, stations and markers from the
        // previous load on the map.
        lines.clear();
        lines.addAll(dataManager.getShuttleLines());
        if (lines == null || lines.size() == 0) {
            return;
        }
        if (lines != null && lines.size() > 0) {
            lineIdMap.putAll(dataManager.getShuttleLineIdMap());
            // Station wraps are rebuilt on every refresh, even while a line is open, so station
            // taps resolve against the new data.
            buildStationWraps();
            // If the line opened from a board is missing from the new list, its detail is hidden
            // and the overview is rebuilt below.
            if (selectedLineForStation != null) {
                boolean lineExist = false;
                for (ShuttleLineBean line : lines) {
                    if (selectedLineForStation.getLindId().equals(line.getLindId())) {
                        lineExist = true;
                        break;
                    }
                }
                if (!lineExist) {
                    selectedLineForStation = null;
                    ((TabShuttleContract.View) mView).hideLineDetail();
                }
            }
            // While a board-selected line is still present, the clusters and boards are left alone
            // so the open detail is not replaced. Otherwise the boards are redrawn, and only the
            // first load that gets this far also zooms to fit all clusters.
            if (selectedLineForStation == null) {
                buildLineClusters();
                showLineBoardMarkers();
                if (firstLoad) {
                    showLineOverview();
                    firstLoad = false;
                }
            }

        }
    }

    /**
     * Skips lines without stations and entries without a station; a station shared by two lines
     * gets two wraps in stationWraps but only the later one in stationWrapMap.
     */
    private void buildStationWraps() {
        stationWraps.clear();
        for (ShuttleLineBean line : lines) {
            List<ShuttleStation> stations = line.getStations();
            if (stations == null || stations.size() == 0) {
                continue;
            }
            for (ShuttleStation shuttleStation : stations) {
                if (shuttleStation.getStation() == null) {
                    continue;
                }
                ShuttleStationWrap wrap = new ShuttleStationWrap(line.getLindId(), shuttleStation);
                stationWraps.add(wrap);
                stationWrapMap.put(shuttleStation.getStation().getStationId(), wrap);
            }
        }
    }

    /**
     * 合并相邻站点
     */
    private void mergeNearbyStations() {
        // Single greedy pass, run only with two or more wraps: each surviving wrap absorbs every
        // later wrap within 50 m and points that wrap's station id at itself. With A–B at 30 m,
        // B–C at 40 m and A–C at 70 m, A absorbs B, then C is compared only with A and stays, so
        // merging is not transitive.
        if (stationWraps.size() > 1) {
            List<ShuttleStationWrap> distinctWrap = new ArrayList<>();
            distinctWrap.addAll(stationWraps);
            for (int i = 0; i < stationWraps.size(); i++) {
                ShuttleStationWrap stationWrap = stationWraps.get(i);
                // contains and remove go through the wrap's equals, which decides what counts as
                // already absorbed.
                if (!distinctWrap.contains(stationWrap)) {
                    continue;
                }
                stationWrapMap.put(stationWrap.getShuttleStation().getStation().getStationId(), stationWrap);
                for (int j = i + 1; j < stationWraps.size(); j++) {
                    ShuttleStationWrap stationWrapAlt = stationWraps.get(j);
                    if (!distinctWrap.contains(stationWrapAlt)) {
                        continue;
                    }
                    double distance = DistanceUtil.getDistance(
                            new LatLng(stationWrap.getShuttleStation().getLocation().getLat(),
                                    stationWrap.getShuttleStation().getLocation().getLng()),
                            new LatLng(stationWrapAlt.getShuttleStation().getLocation().getLat(),
                                    stationWrapAlt.getShuttleStation().getLocation().getLng()));
                    if (distance < STATION_CLUSTER_DISTANCE) {
                        stationWrapMap.put(stationWrapAlt.getShuttleStation().getStation().getStationId(),
                                stationWrap);
                        distinctWrap.remove(stationWrapAlt);
                    }
                }
            }
            stationWraps.clear();
            stationWraps.addAll(distinctWrap);
        }
    }

    /**
     * Set to false after the first refresh that builds clusters, so later reloads keep the user's
     * camera.
     */
    private boolean firstLoad = true;

    /**
     * Station id to the line list of the cluster that holds it; if lines in two clusters share a
     * station, the cluster processed last wins. Read when a station marker is tapped.
     */
    private Map<String, List<ShuttleLineBean>> stationLinesMap = new LinkedHashMap<>();

    /**
     * 线路集群。对距离相近的线路进行合并
     */
    private void buildLineClusters() {
        // Greedy grouping in list order: the first unclaimed line seeds a cluster and claims every
        // later unclaimed line within 500 m of it or intersecting it. Only the seed is tested, so
        // with B 400 m from seed A and C 400 m beyond B (800 m from A, no intersection), C seeds
        // its own cluster.
        lineWraps.clear();
        stationLinesMap.clear();
        List<ShuttleLineBean> distinctLine = new ArrayList<>();
        distinctLine.addAll(lines);
        for (int i = 0; i < lines.size(); i++) {
            if (distinctLine.contains(lines.get(i))) {
                ShuttleLineListWrap wrap = new ShuttleLineListWrap();
                wrap.addNearLine(lines.get(i));
                distinctLine.remove(lines.get(i));
                for (int j = i + 1; j < lines.size(); j++) {
                    if (!distinctLine.contains(lines.get(j))) {
                        continue;
                    }
                    double distance = DistanceUtil.getDistance(
                            lines.get(i).getCentreLatLng(),
                            lines.get(j).getCentreLatLng());
                    if (distance <= LINE_CLUSTER_DISTANCE || lines.get(i).isShuttleLineHasIntersection
                            (lines.get(j))) {
                        wrap.addNearLine(lines.get(j));
                        distinctLine.remove(lines.get(j));
                    }
                }
                lineWraps.add(wrap);
                // Runs once the cluster is complete, so every station of every member maps to the
                // final member list.
                for (ShuttleLineBean l : wrap.getClusterShuttleLines()) {
                    for (ShuttleStation shuttleStation : l.getStations()) {
                        if (shuttleStation.getStation() == null) {
                            continue;
                        }
                        stationLinesMap.put(shuttleStation.getStation().getStationId(),
                                wrap.getClusterShuttleLines());
                    }
                }
                // Sorting happens after the seed was used for comparisons; boards and the overview
                // later read element 0, which is the first line after sorting.
                wrap.sortListByLineCode();
            }
        }
    }

    /**
     * Stops polling, unregisters from the data manager, map and location manager, and drops cached
     * lines, clusters and route polylines; the map listeners are reached through mView's map
     * before the base detach runs.
     */
    @Override
    public void detachView() {
        selectedLine = null;
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
        dataManager.removeShuttleLineRefreshListener(this);
        lines.clear();
        lineWraps.clear();
        lineIdMap.clear();
        stationWraps.clear();
        stationLinesMap.clear();
        polylines.clear();
        ((TabShuttleContract.View) mView).getBaiduMap().removeMarkerClickListener(markerClickListener);
        ((TabShuttleContract.View) mView).getBaiduMap().setOnMapStatusChangeListener(null);
        super.detachView();
        BaiduLocationManager.getInstance().removeLocationListener(this);
    }

    /**
     * The data manager calls this when its lines change, and it rebuilds exactly as a fresh load
     * does.
     */
    @Override
    public void onShuttleLineRefresh() {
        refreshLines();
    }

    /**
     * Requests a payment contract for the line and starts the buy screen only when that contract
     * arrives.
     */
    @Override
    public void openBuyPage(ShuttleLineBean shuttleLine) {
        /*获取支付信息，启动购票界面*/
        dataManager.showProcessDialog(mContext);
        // Both paths dismiss the progress dialog here.
        dataManager.createContractShuttle(shuttleLine.getLindId()).subscribe(new Action1<ShuttlePaymentContractBean>() {
            @Override
            public void call(ShuttlePaymentContractBean shuttlePaymentContractBean) {
                dataManager.dismissProcessDialog();
                ShuttleBuyActivity.start(mContext, shuttlePaymentContractBean);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dataManager.dismissProcessDialog();
                handleNetworkThrowable(throwable);
            }
        });
    }

    /**
     * Ignores null lines, lines without an id and the line already shown; otherwise it draws the
     * route and posts the selection on the event bus.
     */
    @Override
    public void selectLine(ShuttleLineBean shuttleLine) {
        if (shuttleLine == null
                || shuttleLine.getLindId() == null
                || (selectedLine != null && selectedLine.equals(shuttleLine))) {
            return;
        }
        // showLineRoute sets selectedLine itself, and the refresh tick polls based on that field.
        showLineRoute(shuttleLine.getLindId());
        EventBusUtil.post(new ShuttleLineSelectedEvent(shuttleLine));
    }

    /**
     * Clears the selection, posts a null selection and reloads; the overview zoom uses lineWraps
     * as they are at this call.
     */
    @Override
    public void resetSelection() {
        selectedLine = null;
        EventBusUtil.post(new ShuttleLineSelectedEvent(null));
        loadLines();
        showLineOverview();
    }

    private BusMarkerManager busMarkers = new BusMarkerManager();

    /**
     * Route polylines cached by line id, so selecting a line again draws it without a new search;
     * only detachView clears the cache.
     */
    private Map<String, PolylineOptions> polylines = new LinkedHashMap<>();

    /**
     * One handler shared by every route search; each search's own callback sets the tag to its
     * line id just before delegating, so the tag matches the result being handled.
     */
    private DrivingRouteCallback routeCallback = new DrivingRouteCallback() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // An empty result caches nothing, so the next selection of that line searches again.
            if (drivingRouteResult == null || drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() == 0) {
                return;
            }
            // Only the first suggested route is drawn.
            DrivingRouteLine routeLine = drivingRouteResult.getRouteLines().get(0);
            PolylineOptions polylineOptions = BaiduApi.createRoutePolyline(routeLine,
                    BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
            String lineId = routeCallback.getTag().toString();
            // Results for line ids no longer in lineIdMap, such as after detachView cleared it,
            // are dropped.
            if (!lineIdMap.containsKey(lineId)) {
                return;
            }
            // Because the polyline is cached first, this call takes showLineRoute's else branch,
            // which draws the route and highlights the stations.
            polylines.put(lineId, polylineOptions);
            showLineRoute(lineId);
        }
    };

    /**
     * True once station markers have replaced the boards above zoom 14; onMapReady and zooming
     * back under 14 reset it.
     */
    private boolean zoomedIn = false;

    /**
     * Works in two passes. With no cached polyline it only starts a driving search from the first
     * to the last station, using the middle stations as waypoints; the callback caches the result
     * and calls back in to draw it. For five stations, indexes 1 to 3 become the waypoints.
     */
    private void showLineRoute(final String lineId) {
        PolylineOptions polylineOption = polylines.get(lineId);
        // Bus overlays of the previous line are taken off the map before the selection changes.
        busMarkers.removeBusMarkers();
        // selectedLine is set while the search is still pending, so polling starts before the
        // route is drawn.
        selectedLine = lineIdMap.get(lineId);
        if (polylineOption == null) {
            List<ShuttleStation> stations = lineIdMap.get(lineId).getStations();
            if (stations == null || stations.size() == 0) {
                return;
            }
            LatLng startPos = stations.get(0).getLocation().getLatLng();
            LatLng endPos = stations.get(stations.size() - 1).getLocation().getLatLng();
            List<LatLng> wayPointsPos = new ArrayList<>();
            for (int i = 1; i < stations.size() - 1; i++) {
                wayPointsPos.add(stations.get(i).getLocation().getLatLng());
            }
            BaiduApi.searchDrivingRoute(startPos, endPos, wayPointsPos, true, new DrivingRouteCallback() {
                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    routeCallback.setTag(lineId);
                    routeCallback.onGetDrivingRouteResult(drivingRouteResult);
                }
            });
        } else {
            showStationMarkers(lineId);
            ((TabShuttleContract.View) mView).showRoute(polylineOption);
        }
    }

    /**
     * 用于站点按线路分类时，切换路线时更新站点显示
     */
    private Map<String, MarkerOptions> stationMarkerOptions = new HashMap<>();

    /**
     * 切换到站点显示时清除这个站点在其它线路上的站点信息，当选择其它路线时，需要将这些站点设置为非选中状态
     */
    private void showStationMarkers(String lineId) {
        // Turns the previously highlighted stations back to the normal icon, then highlights every
        // station of the new line and remembers them for the next switch. Each createMarker call
        // also replaces that station's entry in the shared overlays map.
        Map<String, OverlayOptions> markerUnselect = new HashMap<>();

        Map<String, OverlayOptions> markerSelect = new HashMap<>();

        for (String stationId : stationMarkerOptions.keySet()) {
            ShuttleStationWrap wrap = stationWrapMap.get(stationId);
            StationMarker stationMarker = new StationMarker(wrap);
            stationMarker.createMarker(false);
            markerUnselect.put(stationId, stationMarker.mOptions);
        }

        // Cleared only after the old set has been turned into unselect options.
        stationMarkerOptions.clear();

        List<ShuttleStation> stations = lineIdMap.get(lineId).getStations();
        for (ShuttleStation shuttleStation : stations) {
            ShuttleStationWrap wrap = stationWrapMap.get(shuttleStation.getStation().getStationId());
            StationMarker stationMarker = new StationMarker(wrap);
            stationMarker.createMarker(true);
            markerSelect.put(wrap.getShuttleStation().getStation().getStationId(), stationMarker.mOptions);
            stationMarkerOptions.put(wrap.getShuttleStation().getStation().getStationId(),
                    stationMarker.mOptions);
        }
        ((TabShuttleContract.View) mView).updateStationMarkers(markerUnselect, markerSelect);
    }

    /**
     * 显示线路概览
     */
    private void showLineOverview() {
        // Zooms to the first line of each cluster, redraws the boards and clears any route; with
        // no clusters the view gets an empty list.
        List<LatLng> overViewPosition = new ArrayList<>();
        for (ShuttleLineListWrap wrap : lineWraps) {
            overViewPosition.add(wrap.getClusterShuttleLines().get(0).getCentreLatLng());
        }
        ((TabShuttleContract.View) mView).zoomToPositions(overViewPosition);
        showLineBoardMarkers();
        ((TabShuttleContract.View) mView).clearRoute();
    }

    /**
     * Resets zoomedIn, so on a new map the first status change above 14 shows station markers
     * again.
     */
    @Override
    public void onMapReady(BaiduMap baiduMap) {
        zoomedIn = false;
        baiduMap.setOnMapStatusChangeListener(mapStatusListener);
        baiduMap.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Only the marker click listener is removed here; the status listener stays until detachView
     * clears it.
     */
    @Override
    public void onMapDetached(BaiduMap baiduMap) {
        baiduMap.removeMarkerClickListener(markerClickListener);
    }

    /**
     * Stops polling and takes bus overlays off the map while paused; onResume restarts the same
     * timer with the same tick listener.
     */
    @Override
    public void onPause() {
        refreshTimer.stop();
        busMarkers.removeBusMarkers();
    }

    @Override
    public void onResume() {
        refreshTimer.start(refreshTickListener);
    }

    /**
     * Each StationMarker writes its options into overlays under its station id inside
     * createMarker, so the loop needs nothing more; every station starts unselected.
     */
    private void showStationOverlays() {
        overlays.clear();
        for (ShuttleStationWrap shuttleStationWrap : this.stationWraps) {
            StationMarker stationMarker = new StationMarker(shuttleStationWrap);
            stationMarker.createMarker(false);
        }
        ((TabShuttleContract.View) mView).showOverlays(overlays);
    }

    /**
     * Board markers inflate a layout with mContext, so with no context this returns before
     * drawing, after overlays has already been cleared.
     */
    private void showLineBoardMarkers() {
        overlays.clear();
        if (mContext == null) {
            return;
        }
        for (ShuttleLineListWrap wrap : this.lineWraps) {
            StationBoardMarker stationBoardMarker = new StationBoardMarker();
            stationBoardMarker.setLine(wrap);
            stationBoardMarker.createMarker();
        }
        ((TabShuttleContract.View) mView).showOverlays(overlays);
    }

    /**
     * Tells the two marker kinds apart by the object stored under the key Marker in the marker's
     * extras. Markers without extras, and any click while there is no view, return false so the
     * map handles them.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            if (marker.getExtraInfo() == null) {
                return false;
            }
            if (mView == null) {
                return false;
            }
            if (marker.getExtraInfo().getSerializable("Marker") instanceof StationMarker) {
                StationMarker stationMarker = (StationMarker) marker.getExtraInfo().getSerializable("Marker");
                if (stationMarker == null) {
                    return false;
                }
                // A station tap shows every line of the station's cluster with the line the wrap
                // came from as the default, then centres the map on the station.
                ShuttleStationWrap shuttleStationWrap = stationMarker.mStationWrap;
                String defaultLineId = shuttleStationWrap.getLineId();
                List<ShuttleLineBean> sameStationLine =
                        stationLinesMap.get(shuttleStationWrap.getShuttleStation().getStation().getStationId());
                ((TabShuttleContract.View) mView).showStationDetail(shuttleStationWrap, sameStationLine,
                        lineIdMap.get(defaultLineId));
                ((TabShuttleContract.View) mView).showStation(shuttleStationWrap.getShuttleStation());
                ((TabShuttleContract.View) mView).moveTo(shuttleStationWrap.getPosition());
                return true;
            } else if (marker.getExtraInfo().getSerializable("Marker") instanceof StationBoardMarker) {
                StationBoardMarker stationBoardMarker = (StationBoardMarker) marker.getExtraInfo().getSerializable("Marker");
                if (stationBoardMarker == null) {
                    return false;
                }
                // The board tap picks the first line in the cluster with status 0 and, on it, the
                // station nearest the user, or the first station when there is no fix.
                selectedStation = null;
                selectedLineForStation = null;
                BDLocation location = BaiduLocationManager.getInstance().getLastLocation();
                List<ShuttleLineBean> clusterLines = stationBoardMarker.mLine.getClusterShuttleLines();
                for (ShuttleLineBean l : clusterLines) {
                    if (l.getStatus() != 0) {
                        continue;
                    }
                    selectedLineForStation = l;
                    if (location == null) {
                        selectedStation = selectedLineForStation.getStations().get(0);
                    } else {
                        selectedStation = selectedLineForStation.findNearestStation(new LatLng(location.getLatitude(),
                                location.getLongitude()));
                    }
                    break;
                }
                // When no line has status 0, the first line is used and selectedStation stays
                // null; the timer task below then falls back to that line's first station.
                if (selectedLineForStation == null) {
                    selectedLineForStation = clusterLines.get(0);
                }
                // Zooms to fit every station of the chosen line.
                List<LatLng> latLngs = new ArrayList<>();
                for (ShuttleStation s : selectedLineForStation.getStations()) {
                    latLngs.add(new LatLng(s.getLocation().getLat(), s.getLocation().getLng()));
                }
                ((TabShuttleContract.View) mView).zoomToPositions(latLngs);

                /*显示详情*/
                new RxTimer(200 * 2).start(new RxTimer.OnRxTimerTickListener() {
                    @Override
                    public void onRxTimerTick() {
                        if (selectedStation == null) {
                            selectedStation = selectedLineForStation.getStations().get(0);
                        }
                        ((TabShuttleContract.View) mView).showStationDetail(
                                stationWrapMap.get(selectedStation.getStation().getStationId()),
                                clusterLines,
                                selectedLineForStation);
                    }
                });
                return true;
            }
            return false;
        }
    };

    /**
     * Station chosen by the last board tap; its delayed detail task reads it.
     */
    private ShuttleStation selectedStation = null;

    /**
     * Line opened from a board tap; while it is set, refreshLines leaves clusters and boards
     * alone. A new board tap, zooming out under 14, or the line disappearing from a refresh clears
     * it.
     */
    private ShuttleLineBean selectedLineForStation = null;

    /**
     * Uses two tests with a gap: under 14 while zoomed in returns to the overview and drops every
     * selection, and over 14 while zoomed out shows all stations. At exactly 14 neither fires, so
     * going from 15 to 14 keeps the stations, and going on to 13.5 then resets.
     */
    private MapStatusListener mapStatusListener = new MapStatusListener() {
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            if (zoomedIn && mapStatus.zoom < 14) {
                showLineBoardMarkers();
                ((TabShuttleContract.View) mView).hideLineDetail();
                ((TabShuttleContract.View) mView).clearRoute();
                ((TabShuttleContract.View) mView).hideStationInfo();
                EventBusUtil.post(new ShuttleLineSelectedEvent(null));
                selectedLine = null;
                busMarkers.removeBusMarkers();
                zoomedIn = false;
                selectedLineForStation = null;
            }
            if (!zoomedIn && mapStatus.zoom > 14) {
                showStationOverlays();
                zoomedIn = true;
            }
        }
    };

    /**
     * Does nothing without a selected line; otherwise it hands the line and the last listener-fed
     * fix, named by its address, to the poller.
     */
    private RxTimer.OnRxTimerTickListener refreshTickListener = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            if (selectedLine != null) {
                LocationBean locationBean = null;
                if (lastLocation != null) {
                    locationBean = new LocationBean();
                    locationBean.setLat(lastLocation.getLatitude());
                    locationBean.setLng(lastLocation.getLongitude());
                    locationBean.setName(lastLocation.getAddrStr());
                }
                positionPoller.setArguments(selectedLine, locationBean);
                positionPoller.poll();
            }
        }
    };

    /**
     * Only stores the fix; nothing is redrawn when the location changes.
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        lastLocation = bdLocation;
    }

    /**
     * Keeps one BusOverlay per bus id on the selected line, so repeated polls move existing
     * overlays instead of adding new ones each time.
     */
    private class BusMarkerManager {
        private Map<String, BusOverlay> busMarkers = new HashMap<>();

        /**
         * Reconciles by id: known buses are updated and moved to the new map, new ids get a fresh
         * overlay, and any id left in the old map after the loop is removed. For old {A, B} and a
         * response with B and C, B is updated, C is created and A is removed, leaving {B, C}.
         */
        private void updateBuses(List<ShuttleRealTimePositionBean> busLocations, ShuttleLineBean line) {
            // Compares line ids, not objects, so a reloaded copy of the same line still accepts
            // the result.
            if (selectedLine == null || !selectedLine.getLindId().equals(line.getLindId())) {
                return;
            }
            Map<String, BusOverlay> markerList = new HashMap<>();
            for (ShuttleRealTimePositionBean busLocation : busLocations) {
                BusOverlay marker = busMarkers.get(busLocation.getBusId());
                if (marker == null) {
                    marker = new BusOverlay(mContext, ((TabShuttleContract.View) mView).getBaiduMap());
                    markerList.put(busLocation.getBusId(), marker);
                    marker.update(new BusInfo(busLocation.getBusId(),
                            new LatLng(busLocation.getLoc().getLat(), busLocation.getLoc().getLng()),
                            busLocation.getAngle()));
                } else {
                    marker.update(new BusInfo(busLocation.getBusId(),
                            new LatLng(busLocation.getLoc().getLat(), busLocation.getLoc().getLng()),
                            busLocation.getAngle()));
                    markerList.put(busLocation.getBusId(), marker);
                    busMarkers.remove(busLocation.getBusId());
                }
            }
            for (String busId : busMarkers.keySet()) {
                BusOverlay overlay = busMarkers.get(busId);
                overlay.remove();
            }
            busMarkers.clear();
            busMarkers.putAll(markerList);
        }

        /**
         * Removes the overlays from the map but keeps the id map, so a later updateBuses treats
         * those ids as known and calls update on their overlays.
         */
        private void removeBusMarkers() {
            for (String busId : busMarkers.keySet()) {
                BusOverlay overlay = busMarkers.get(busId);
                overlay.remove();
            }
        }
    }

    /**
     * Board marker for one cluster. It stores itself in its bundle under Marker so a click can get
     * the cluster back, and it inflates its layout with mContext for each instance.
     */
    private class StationBoardMarker implements Serializable {
        private ShuttleLineListWrap mLine;

        private MarkerOptions mOptions;

        private BitmapDescriptor mBitmapDescriptor;

        private Bundle mBundle = new Bundle();

        private View mView = View.inflate(mContext, R.layout.view_shuttle_board, null);

        private TextView mLineCodeView;

        private StationBoardMarker() {
            mLineCodeView = (TextView) mView.findViewById(R.id.tv_line_code);
            mBundle.putSerializable("Marker", this);
        }

        /**
         * Clusters of several lines share the static cluster icon, while a single line gets a
         * board rendered from the inflated view showing its line code.
         */
        private void setLine(ShuttleLineListWrap lineWrap) {
            mLine = lineWrap;
            if (mLine.getClusterShuttleLines().size() > 1) {
                mBitmapDescriptor = lineClusterIcon;
            } else {
                mView.setBackgroundResource(R.mipmap.ic_shuttle_board);
                mLineCodeView.setText(mLine.getClusterShuttleLines().get(0).getLineCode());
                mBitmapDescriptor = BitmapDescriptorFactory.fromView(mView);
            }
        }

        /**
         * Places the board at the first line's centre and keys it in overlays by that line's id;
         * setLine must run first so the icon is set.
         */
        private void createMarker() {
            mOptions = BaiduApi.createBoardMarker(mLine.getClusterShuttleLines().get(0).getCentreLatLng(),
                    mBitmapDescriptor, mBundle);
            overlays.put(mLine.getClusterShuttleLines().get(0).getLindId(), mOptions);
        }

    }

    /**
     * 站点标记
     */
    private class StationMarker implements Serializable {
        private ShuttleStationWrap mStationWrap;

        private MarkerOptions mOptions;

        private Bundle mBundle = new Bundle();

        /**
         * Puts itself into the bundle under Marker, which is the key the click listener reads to
         * find the station wrap.
         */
        private StationMarker(ShuttleStationWrap stationWrap) {
            mBundle.putSerializable("Marker", this);
            mStationWrap = stationWrap;
        }

        /**
         * Builds the marker with the selected or normal icon and replaces the station's entry in
         * overlays, so the last marker built for a station id is the one shown.
         */
        private void createMarker(boolean selected) {
            if (selected) {
                mOptions = BaiduApi.createMarker(mStationWrap.getPosition(), 20, stationSelectedIcon, mBundle);
            } else {
                mOptions = BaiduApi.createMarker(mStationWrap.getPosition(), 20, stationIcon, mBundle);
            }
            if (overlays.containsKey(mStationWrap.getShuttleStation()
                    .getStation().getStationId())) {
                overlays.remove(mStationWrap.getShuttleStation()
                        .getStation().getStationId());
            }
            overlays.put(mStationWrap.getShuttleStation()
                    .getStation().getStationId(), mOptions);
        }

    }

    /**
     * 实时位置定时拉取管理
     */
    private class RealTimePositionPoller {
        private ShuttleLineBean selectedLine;
        private LocationBean location;

        private void setArguments(ShuttleLineBean selectedLine, LocationBean location) {
            this.selectedLine = selectedLine;
            this.location = location;
        }

        /**
         * Each call is a separate request with the location, which may be null, and the line id; a
         * failure goes to the network handler and leaves the bus overlays as they were.
         */
        private void poll() {
            if (selectedLine != null) {
                final ShuttleLineBean requestedLine = selectedLine;
                dataManager.getShuttleRealTimePosition(location, selectedLine.getLindId())
                        .subscribe(new Action1<ShuttleRealTimePositionResponse>() {
                            @Override
                            public void call(ShuttleRealTimePositionResponse shuttleRealTimePositionResponse) {
                                // The line polled is kept for its response, and updateBuses drops
                                // the result unless that line is still the presenter's selection.
                                busMarkers.updateBuses(shuttleRealTimePositionResponse.getBusReals(),
                                        requestedLine);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleNetworkThrowable(throwable);
                            }
                        });
            }
        }
    }
}

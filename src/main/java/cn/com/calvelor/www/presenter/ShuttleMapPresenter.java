/*
 * Drives a map screen of shuttle bus lines. It fetches lines through ShuttleDataManager and groups
 * each line with the later lines whose centre lies within 500 metres of it or that
 * isShuttleLineHasIntersection reports as intersecting it. It then hands marker and polyline
 * options to the view to draw. Zoom decides the layer: going below 14 the status listener swaps
 * back to cluster markers and drops the selected line, and going above 14 shows station markers.
 * Choosing a line through hideLine fetches and caches a driving route, highlights that line's
 * stations and makes it selectedLine. While a line is selected, the loop timer started by refresh
 * polls real-time bus positions every five seconds. bindMap must be called before taps or zoom
 * changes reach the presenter.
 */
package cn.com.calvelor.www.presenter;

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
import cn.com.calvelor.www.ui.event.CheckedEvent;
import cn.com.calvelor.www.ui.event.CheckedEventHandler;
import cn.com.calvelor.www.ui.event.ShuttleLineEvent;
import cn.com.calvelor.www.ui.home.ShuttleStationItem;
import cn.com.calvelor.www.ui.shuttlebus.NearbyLineList;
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
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;

import com.fenrovio.baidu.BaiduMapHelper;
import com.fenrovio.baidu.DrivingRouteCallback;
import com.fenrovio.baidu.LocationManager;
import com.fenrovio.baidu.MapStatusCallback;
import com.fenrovio.baidu.overlay.BusOverlay;
import com.fenrovio.baidu.overlay.BusPosition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import rx.functions.Action1;

public class ShuttleMapPresenter extends RxPresenter
        implements ShuttleMapContract.ShuttleMapPresenter, ShuttleDataManager.OnShuttleLineRefreshListener, CheckedEventHandler, BDLocationListener {
    //站点相距多少米时合并
    private static final int STATION_MERGE_DISTANCE = 50;
    //刷新间隔
    private static final int REFRESH_INTERVAL = 5000;
    //线路距离多远进行聚类
    private static final int LINE_CLUSTER_DISTANCE = 500;
    /**
     * Icon descriptors are created once when the class loads and are shared by every presenter
     * instance; highlightStations swaps the plain station icon for the selected one.
     */
    private static BitmapDescriptor STATION_ICON = BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_station);
    private static BitmapDescriptor SELECTED_STATION_ICON = BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_station_selected);
    private static BitmapDescriptor CLUSTER_ICON = BitmapDescriptorFactory.fromResource(R.mipmap.ic_shuttle_line_cluster);
    //获取穿梭巴士数据
    private ShuttleDataManager dataManager;
    //刷新定时器
    private RxTimer refreshTimer;
    /**
     * Holds the line and user location for the next real-time position request; refreshTick sets
     * them again on every tick.
     */
    private RealTimePositionPoller realTimePoller;

    /**
     * Line whose route is drawn and whose buses are polled; while it is null refreshTick sends
     * nothing and updateBusMarkers drops every response.
     */
    private ShuttleLineBean selectedLine;
    /**
     * Latest fix pushed through onReceiveLocation and sent with position polls, while
     * loadShuttleLines and cluster taps read LocationManager's last location instead.
     */
    private BDLocation location;

    //拉取到的穿梭巴士线路数据
    private List<ShuttleLineBean> shuttleLines = new ArrayList<>();
    //进行聚类后的线路集合
    private List<NearbyLineList> lineClusters = new ArrayList<>();
    /**
     * Marker options keyed by station id or by a cluster's first line id, written by the
     * StationMarker and LineClusterMarker builders and handed whole to the view; it is cleared
     * before each full rebuild so the two kinds are not drawn together.
     */
    private Map<String, OverlayOptions> overlays = new HashMap<>();
    //根据lineId查找ShuttleLineBean
    private Map<String, ShuttleLineBean> lineIdMap = new LinkedHashMap<>();
    //需要展示的站点的位置
    private List<ShuttleStationItem> stationWraps = new LinkedList<>();
    //根据站点Id查找ShuttleStationItem
    private Map<String, ShuttleStationItem> stationWrapMap = new HashMap<>();
    //根据站点Id查找经过同个站点的一些线路
    private Map<String, List<ShuttleLineBean>> clusterByStation = new LinkedHashMap<>();
    //通过MapKey来找到Route
    private Map<String, PolylineOptions> routePolylines = new LinkedHashMap<>();
    /**
     * Options of the stations now drawn with the selected icon, keyed by station id;
     * highlightStations uses it to turn the previous line's stations back to the plain icon.
     */
    private Map<String, MarkerOptions> stationMarkers = new HashMap<>();

    /**
     * Keeps the bus overlays of the selected line between polls.
     */
    private BusMarkerManager busMarkers = new BusMarkerManager();

    /**
     * Only the first route line of a result is used. The key is the line id of the search that
     * returned, set by that search's own callback in drawLineRoute.
     */
    private DrivingRouteCallback routeCallback = new DrivingRouteCallback() {
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            // A failed or empty search caches nothing, so the next drawLineRoute for that line
            // searches again.
            if ((result == null) || (result.getRouteLines() == null) || (result.getRouteLines().size() == 0)) {
                return;
            }
            PolylineOptions option = BaiduMapHelper.createRoutePolyline(result.getRouteLines().get(0),
                    BitmapDescriptorFactory.fromAsset("ic_line_arrow.png"));
            // The key is the line id that searchCallback in drawLineRoute copied in just before
            // calling this.
            String key = this.getKey().toString();
            // A result that arrives after detachView has cleared lineIdMap is dropped, so no route
            // is cached or drawn for a line that is gone.
            if (!lineIdMap.containsKey(key)) return;
            routePolylines.put(key, option);
            // With the polyline now cached, drawLineRoute takes its cached branch, highlighting
            // the stations and drawing the route, and sets selectedLine to this line again.
            drawLineRoute(key);
        }
    };
    /**
     * Tracks which layer is shown, so the status listener acts only when zoom crosses 14 and not
     * on every pan; bindMap resets it to false.
     */
    private boolean zoomedIn = false;
    /**
     * Set by a cluster-marker tap and read by its 400 ms timer; a second tap before the timer
     * fires overwrites both fields.
     */
    private ShuttleStation selectedStation = null;
    private ShuttleLineBean pickedLine = null;

    private MapStatusCallback mapStatusListener = new MapStatusCallback() {
        @Override
        public void onMapStatusChange(MapStatus marker) {
            // Zoom exactly 14 matches neither test, so the layer stays as it is; going from 15 to
            // 14 changes nothing until zoom drops below 14.
            if (zoomedIn && marker.zoom < 14) {
                //状态发生变化
                showClusterMarkers();
                ((ShuttleMapContract.ShuttleMapView) mView).clearOverlays();
                ((ShuttleMapContract.ShuttleMapView) mView).showLoading();
                ((ShuttleMapContract.ShuttleMapView) mView).hideLoading();
                // Posting a null line tells subscribers that no line is selected any longer.
                EventBusUtil.post(new ShuttleLineEvent(null));
                selectedLine = null;
                busMarkers.hideBusMarkers();
                zoomedIn = false;
            }

            // Going above 14 only draws station markers; no line is selected here.
            if (!zoomedIn && marker.zoom > 14) {
                showStationMarkers();
                zoomedIn = true;
            }

        }
    };

    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Only markers built in this class carry a Bundle with the "Marker" key; any other
            // marker returns false, so the tap is not consumed.
            if (marker.getExtraInfo() != null) {
                if (mView == null) return false;
                // A station tap shows the lines stored for that station id in clusterByStation and
                // the station's own line from lineIdMap, then centres the map on the station.
                if (marker.getExtraInfo().getSerializable("Marker") instanceof StationMarker) {
                    StationMarker stationMarker = (StationMarker) marker.getExtraInfo().getSerializable("Marker");
                    if (stationMarker == null) return false;
                    ShuttleStationItem shuttleStationItem = stationMarker.mStationWrap;
                    String lineId = shuttleStationItem.getLineId();
                    List<ShuttleLineBean> lineList = clusterByStation.get(shuttleStationItem.getShuttleStation().getStation().getStationId());
                    ((ShuttleMapContract.ShuttleMapView) mView).showLineDetail(shuttleStationItem, lineList, lineIdMap.get(lineId));
                    ((ShuttleMapContract.ShuttleMapView) mView).showStation(shuttleStationItem.getShuttleStation());
                    ((ShuttleMapContract.ShuttleMapView) mView).moveTo(shuttleStationItem.getPosition());
                    return true;
                } else if (marker.getExtraInfo().getSerializable("Marker") instanceof LineClusterMarker) {
                    LineClusterMarker lineMarker = (LineClusterMarker) marker.getExtraInfo().getSerializable("Marker");
                    if (lineMarker == null) {
                        return false;
                    }
                    // Cleared first, so a choice from an earlier tap cannot carry over into this
                    // one.
                    selectedStation = null;
                    pickedLine = null;
                    BDLocation location = LocationManager.getInstance().getLastLocation();
                    List<ShuttleLineBean> lineList = lineMarker.mLine.getClusterShuttleLines();
                    // Takes the first line whose status is 0 and, with a location, its station
                    // nearest the user, otherwise its first station; for lines with status 1, 0, 0
                    // the second line is picked.
                    for (ShuttleLineBean lineBean : lineList) {
                        if (lineBean.getStatus() != 0) {
                            continue;
                        }
                        pickedLine = lineBean;
                        if (location == null) {
                            selectedStation = lineBean.getStations().get(0);
                        } else {
                            selectedStation = lineBean.findNearestStation(
                                    new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                        break;
                    }

                    // When no line has status 0 the first line is used and selectedStation stays
                    // null until the timer fills it.
                    if (pickedLine == null) {
                        pickedLine = lineList.get(0);
                    }

                    // The view gets every station of the picked line as a point.
                    List<LatLng> stationPoints = new ArrayList<>();
                    for (ShuttleStation station : pickedLine.getStations()) {
                        stationPoints.add(new LatLng(station.getLocation().getLat(), station.getLocation().getLng()));
                    }
                    ((ShuttleMapContract.ShuttleMapView) mView).drawPoints(stationPoints);
                    // The detail is shown 400 ms after drawPoints is called; the callback reads
                    // the fields rather than locals, so it sees whatever the latest tap stored.
                    new RxTimer(400).start(new RxTimer.OnRxTimerTickListener() {
                        @Override
                        public void onRxTimerTick() {
                            // Falls back to the first station when no line had status 0.
                            if (selectedStation == null) {
                                selectedStation = pickedLine.getStations().get(0);
                            }
                            ((ShuttleMapContract.ShuttleMapView) mView)
                                    .showLineDetail(stationWrapMap.get(selectedStation.getStation().getStationId()), lineList, pickedLine);
                        }
                    });
                    return true;
                }

            }
            return false;
        }
    };

    /**
     * Runs on each 5000 ms tick of refreshTimer; with no selected line it sends no request.
     */
    private RxTimer.OnRxTimerTickListener refreshTick = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            //查询实时位置
            if (selectedLine != null) {
                LocationBean newLocation = null;
                // Without a fix the request goes out with a null location.
                if (location != null) {
                    newLocation = new LocationBean();
                    newLocation.setLat(location.getLatitude());
                    newLocation.setLng(location.getLongitude());
                    newLocation.setName(location.getAddrStr());
                }
                realTimePoller.setTarget(selectedLine, newLocation);
                realTimePoller.fetchRealTimePositions();
            }
        }
    };

    /**
     * Casts to the map view, so passing any other BaseContractView throws ClassCastException here.
     */
    @Override
    public void attachView(BaseContractView view, Context context) {
        attachMapView((ShuttleMapContract.ShuttleMapView) view, context);
    }

    /**
     * Registers for line refreshes as soon as it is built, before any view is attached, and
     * creates the loop timer without starting it; refresh starts it.
     */
    @Inject
    ShuttleMapPresenter(ShuttleDataManager dataManager) {
        this.dataManager = dataManager;
        this.dataManager.setShuttleLineRefreshListener(this);
        this.refreshTimer = new RxTimer(RxTimer.RxTimerType.loop, REFRESH_INTERVAL);
        this.realTimePoller = new RealTimePositionPoller();
    }

    public void attachMapView(ShuttleMapContract.ShuttleMapView mapView, Context activity) {
        super.attachView(mapView, activity);
    }

    /**
     * Unlike attachView, this also subscribes to location updates and starts the first line fetch.
     */
    @Override
    public void attachAndLoad(Context context, ShuttleMapContract.ShuttleMapView mapView) {
        super.attachView(mapView, context);
        LocationManager.getInstance().addListener(this);
        //获取所有穿梭巴士路线
        loadShuttleLines();
    }

    @Override
    public void onCheckedEvent(CheckedEvent event) {
        // Reloads only when the event is checked and no lines are held yet, so a repeated check
        // after a successful load fetches nothing.
        if (event.getChecked() && shuttleLines.size() == 0) {
            loadShuttleLines();
        }
    }

    /**
     * Sends the last known location, or null without a fix, with the page request.
     */
    private void loadShuttleLines() {
        BDLocation lastLocation = LocationManager.getInstance().getLastLocation();
        LocationBean location = null;
        if (lastLocation != null) {
            location = new LocationBean();
            location.setName(lastLocation.getAddrStr());
            location.setLng(lastLocation.getLongitude());
            location.setLat(lastLocation.getLatitude());
        }
        //拉取班次路线
        dataManager.getShuttleLinePage(location, this, false)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                        // The emitted Boolean is ignored; the rebuild reads the data manager's
                        // cached lines.
                        onLinesLoaded(aBoolean);
                    }

                    public void onLinesLoaded(Boolean result) {

                        refreshLines();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onLinesError(throwable);
                    }

                    public void onLinesError(Throwable throwable) {
                        // Fetch errors go to the shared network error handling and leave the
                        // current lines in place.
                        handleNetworkThrowable(throwable);
                    }
                });
    }

    /**
     * Rebuilds from dataManager.getShuttleLines(); showClusterMarkers reads lineClusters, so
     * clusterLines must run before it.
     */
    private void refreshLines() {
        shuttleLines.clear();
        shuttleLines.addAll(dataManager.getShuttleLines());
        // An empty result returns early and leaves lineIdMap, clusters and markers from the
        // previous load in place.
        if (shuttleLines == null || shuttleLines.size() == 0) {
            return;
        }
        if (shuttleLines != null && shuttleLines.size() > 0) {
            //所有班次路线存入数据
            lineIdMap.putAll(dataManager.getShuttleLineIdMap());
            buildStationWraps();
            clusterLines();
            //显示聚类标记
            showClusterMarkers();

            // Only the first non-empty load calls showLineClusters; later refreshes only redraw
            // the cluster markers.
            if (firstLoad) {
                //显示聚类后的各个线路集合
                showLineClusters();
                firstLoad = false;
            }
        }
    }

    /**
     * stationWraps用来存放每条路线的站点
     * 需要所有站点的坐标的时候就到这里来拿数据
     */
    private void buildStationWraps() {
        // stationWrapMap is not cleared, and a station id shared by two lines ends up mapped to
        // the item of the later line.
        stationWraps.clear();
        //遍历所有的班次路线
        for (ShuttleLineBean lineBean : shuttleLines) {
            List<ShuttleStation> stations = lineBean.getStations();  //找到该路线的站点
            if (stations == null || stations.size() == 0) continue;
            for (ShuttleStation station : stations) {  //遍历该线路的站点
                // Stations without inner station data are skipped, since their id is the map key.
                if (station.getStation() != null) {
                    ShuttleStationItem s = new ShuttleStationItem(lineBean.getLindId(), station);
                    stationWraps.add(s);  //把站点信息存入stationWraps
                    stationWrapMap.put(station.getStation().getStationId(), s);  //站点Id对应站点存入
                }
            }
        }
    }

    private void mergeNearbyStations() {
        if (stationWraps.size() <= 1) {  //站点不存在或者站点只剩一个的时候
            return;
        }
        List<ShuttleStationItem> stationWrapsMerged = new ArrayList<>();
        stationWrapsMerged.addAll(stationWraps);
        //把站点相距50m以上的，存放到stationWrapsMerged，它们拥有各自的路线id
        for (int i = 0; i < stationWraps.size(); i++) {
            ShuttleStationItem mergeItem = stationWraps.get(i);
            if (!stationWrapsMerged.contains(mergeItem)) continue;
            stationWrapMap.put(mergeItem.getShuttleStation().getStation().getStationId(), mergeItem);
            for (int j = i + 1; j < stationWraps.size(); j++) {
                ShuttleStationItem currentItem = stationWraps.get(j);
                if (!stationWrapsMerged.contains(currentItem)) continue;
                double distance = DistanceUtil.getDistance(
                        new LatLng(mergeItem.getShuttleStation().getLocation().getLat(), mergeItem.getShuttleStation().getLocation().getLng()),
                        new LatLng(currentItem.getShuttleStation().getLocation().getLat(), currentItem.getShuttleStation().getLocation().getLng()));
                if (distance < STATION_MERGE_DISTANCE) {
                    stationWrapMap.put(currentItem.getShuttleStation().getStation().getStationId(), mergeItem);
                    stationWrapsMerged.remove(currentItem);
                }
            }
        }
        stationWraps.clear();
        stationWraps.addAll(stationWrapsMerged);
    }

    /**
     * Set false after the first non-empty refreshLines and never set back, so reset does not bring
     * it back.
     */
    private boolean firstLoad = true;

    /**
     * Each line not yet taken seeds a cluster and takes every later untaken line within 500 metres
     * of the seed's centre or intersecting the seed. With centres A–B 400 m, B–C 400 m and A–C 800
     * m, B joins A and C starts its own cluster.
     */
    private void clusterLines() {
        lineClusters.clear();
        clusterByStation.clear();
        List<ShuttleLineBean> clusteredLines = new ArrayList<>();
        clusteredLines.addAll(shuttleLines);

        //遍历所有的线路名
        for (int i = 0; i < shuttleLines.size(); i++) {
            // Lines already taken by an earlier seed do not start clusters of their own.
            if (!clusteredLines.contains(shuttleLines.get(i))) continue;
            NearbyLineList cluster = new NearbyLineList();
            cluster.addNearLine(shuttleLines.get(i));  //聚类列表存通路线
            clusteredLines.remove(shuttleLines.get(i)); //已存在聚类列表的线路删除
            for (int j = i + 1; j < shuttleLines.size(); j++) {
                if (!clusteredLines.contains(shuttleLines.get(j))) continue;
                if (DistanceUtil.getDistance(shuttleLines.get(i).getCentreLatLng(),
                        shuttleLines.get(j).getCentreLatLng()) <= LINE_CLUSTER_DISTANCE
                        || shuttleLines.get(i).isShuttleLineHasIntersection(shuttleLines.get(j))) {
                    //两条路线中心距离500以内或有交集
                    cluster.addNearLine(shuttleLines.get(j));
                    clusteredLines.remove(shuttleLines.get(j));
                }
            }
            lineClusters.add(cluster);//添加NearbyLineList
            for (ShuttleLineBean line : cluster.getClusterShuttleLines()) {   //一个集合中可能有多个路线
                //这里其实有问题：clusterByStation.put只有最后一个添加成功了
                for (ShuttleStation station : line.getStations()) {
                    if (station.getStation() == null) continue;
                    clusterByStation.put(station.getStation().getStationId(),
                            cluster.getClusterShuttleLines());
                }
            }
            cluster.sortListByLineCode();
        }
    }

    /**
     * Stops polling, unregisters from the data manager, clears the line and cluster caches and
     * unhooks the map listeners.
     */
    @Override
    public void detachView() {
        selectedLine = null;
        if (refreshTimer != null) refreshTimer.stop();
        dataManager.removeShuttleLineRefreshListener(this);
        shuttleLines.clear();
        lineClusters.clear();
        lineIdMap.clear();
        stationWraps.clear();
        clusterByStation.clear();
        routePolylines.clear();
        ((ShuttleMapContract.ShuttleMapView) mView).getBaiduMap().removeMarkerClickListener(markerClickListener);
        ((ShuttleMapContract.ShuttleMapView) mView).getBaiduMap().setOnMapStatusChangeListener(null);
        // The map listeners are removed through mView before super.detachView runs.
        super.detachView();
        LocationManager.getInstance().removeListener(this);
    }

    /**
     * Called by the data manager when its line data changes; it rebuilds the clusters and markers.
     */
    @Override
    public void onShuttleLineRefresh() {
        refreshLines();
    }

    /**
     * 弹出购买界面
     */
    @Override
    public void showLine(ShuttleLineBean lineBean) {
        // The progress dialog opened here is dismissed on both the success and the error path.
        dataManager.showProcessDialog(mContext);
        dataManager.createContractShuttle(lineBean.getLindId())
                .subscribe(new Action1<ShuttlePaymentContractBean>() {
                    @Override
                    public void call(ShuttlePaymentContractBean shuttlePaymentContractBean) {
                        onContractLoaded(shuttlePaymentContractBean);
                    }

                    public void onContractLoaded(ShuttlePaymentContractBean bean) {
                        dataManager.dismissProcessDialog();
                        ShuttleBuyActivity.launch(mContext, bean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onContractError(throwable);
                    }

                    public void onContractError(Throwable throwable) {
                        dataManager.dismissProcessDialog();
                        handleNetworkThrowable(throwable);
                    }
                });

    }

    /**
     * Selects and draws the given line; choosing the line already selected returns early, so no
     * second route draw or event follows.
     */
    @Override
    public void hideLine(ShuttleLineBean lineBean) {
        if (lineBean == null || lineBean.getLindId() == null) return;
        if (selectedLine != null && selectedLine.equals(lineBean)) return;
        // drawLineRoute sets selectedLine before the event is posted.
        drawLineRoute(lineBean.getLindId());
        EventBusUtil.post(new ShuttleLineEvent(lineBean));
    }

    /**
     * Clears the selection and starts a reload; showLineClusters runs at once on the clusters
     * already held, before the reload returns.
     */
    @Override
    public void reset() {
        selectedLine = null;
        EventBusUtil.post(new ShuttleLineEvent(null));
        loadShuttleLines();
        showLineClusters();
    }

    /**
     * Hides buses and sets selectedLine at once, even when the route still has to be searched; the
     * result comes back through routeCallback, which calls this again to draw from the cache.
     */
    private void drawLineRoute(String lineId) {
        PolylineOptions routePolyline = routePolylines.get(lineId);
        busMarkers.hideBusMarkers();
        selectedLine = lineIdMap.get(lineId);

        if (routePolyline == null) {
            List<ShuttleStation> stations = lineIdMap.get(lineId).getStations();
            if (stations == null || stations.size() == 0) return;
            // The first and last stations are the route ends and those between become waypoints;
            // stations S0 to S4 give from S0, to S4 and waypoints S1, S2, S3, and a single station
            // gives one point for both ends and no waypoints.
            LatLng from = stations.get(0).getLocation().getLatLng();
            LatLng to = stations.get(stations.size() - 1).getLocation().getLatLng();
            List<LatLng> points = new ArrayList<>();
            for (int i = 1; i < stations.size() - 1; i++) {
                points.add(stations.get(i).getLocation().getLatLng());
            }

            // Each search gets its own callback holding its line id, copied into the shared
            // routeCallback just before use, so overlapping searches cache their routes under
            // their own ids.
            DrivingRouteCallback searchCallback = new DrivingRouteCallback() {
                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    routeCallback.setKey(getKey().toString());
                    routeCallback.onGetDrivingRouteResult(result);
                }
            };
            searchCallback.setKey(lineId);
            BaiduMapHelper.searchDrivingRoute(from, to, points, true, searchCallback);
        } else {
            // Cached routes are drawn at once, with the line's stations highlighted first.
            highlightStations(lineId);
            ((ShuttleMapContract.ShuttleMapView) mView).drawPolyline(routePolyline);
        }

    }

    /**
     * Rebuilds each station in stationMarkers with the plain icon, then the line's stations with
     * the selected icon, and lets the view apply both sets; each build also writes into overlays.
     */
    private void highlightStations(String lineId) {
        Map<String, OverlayOptions> unselectedStations = new HashMap<>();
        Map<String, OverlayOptions> selectedStations = new HashMap<>();
        for (String stationId : stationMarkers.keySet()) {
            ShuttleStationItem item = stationWrapMap.get(stationId);
            StationMarker marker = new StationMarker(item);
            marker.buildStationOptions(false);
            unselectedStations.put(stationId, marker.mOptions);
        }
        // After this, stationMarkers holds only the newly selected line's stations.
        stationMarkers.clear();
        for (ShuttleStation station : lineIdMap.get(lineId).getStations()) {
            ShuttleStationItem item = stationWrapMap.get(station.getStation().getStationId());

            StationMarker marker = new StationMarker(item);
            marker.buildStationOptions(true);
            selectedStations.put(item.getShuttleStation().getStation().getStationId(), marker.mOptions);
            stationMarkers.put(item.getShuttleStation().getStation().getStationId(), marker.mOptions);
        }

        ((ShuttleMapContract.ShuttleMapView) mView).showMarkersDiff(unselectedStations, selectedStations);
    }

    /**
     * Hands the view one point per cluster, the centre of its first line, then redraws the cluster
     * markers.
     */
    private void showLineClusters() {
        List<LatLng> clusterPoints = new ArrayList<>();
        for (NearbyLineList listItem : lineClusters) {
            clusterPoints.add(listItem.getClusterShuttleLines().get(0).getCentreLatLng());
        }
        ((ShuttleMapContract.ShuttleMapView) mView).drawPoints(clusterPoints);
        showClusterMarkers();
        ((ShuttleMapContract.ShuttleMapView) mView).showLoading();
    }

    /**
     * zoomedIn is reset here, so the first status change above zoom 14 on this map draws the
     * station markers.
     */
    @Override
    public void bindMap(BaiduMap map) {
        zoomedIn = false;
        map.setOnMapStatusChangeListener(mapStatusListener);
        map.setOnMarkerClickListener(markerClickListener);
    }

    /**
     * Only the marker click listener is removed here; detachView also clears the status listener.
     */
    @Override
    public void unbindMap(BaiduMap map) {
        map.removeMarkerClickListener(markerClickListener);
    }

    /**
     * Pauses polling and removes bus overlays from the map; refresh starts the same loop timer
     * again.
     */
    @Override
    public void stop() {
        refreshTimer.stop();
        busMarkers.hideBusMarkers();
    }

    @Override
    public void refresh() {
        // Polling uses refreshTick, which only sends while a line is selected.
        refreshTimer.start(refreshTick);
    }

    /**
     * Each StationMarker puts its options into overlays inside buildStationOptions, so the built
     * marker needs no further use here.
     */
    private void showStationMarkers() {
        overlays.clear();
        for (ShuttleStationItem wrap : stationWraps) {
            StationMarker stationMarker = new StationMarker(wrap);
            stationMarker.buildStationOptions(false);
        }
        ((ShuttleMapContract.ShuttleMapView) mView).showMarkers(overlays);
    }

    /**
     * Without a context the old options are cleared but nothing is drawn, since LineClusterMarker
     * inflates its view from mContext.
     */
    private void showClusterMarkers() {
        overlays.clear();
        if (mContext == null) {
            return;
        }
        //遍历所有路线集合
        for (NearbyLineList clusterItem : lineClusters) {
            LineClusterMarker lineMarker = new LineClusterMarker();
            lineMarker.bindLine(clusterItem);  //调用bindLine方法
            lineMarker.buildClusterOptions();  //重新对overlays赋值（根据于bindLine的状态在overlays里添加相应的值）
        }
        ((ShuttleMapContract.ShuttleMapView) mView).showMarkers(overlays);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only stored; the next poll tick sends it.
        this.location = location;
    }

    /**
     * Puts itself into its own Bundle under "Marker", so the click listener can get the station
     * item back from a tapped marker.
     */
    private class StationMarker implements Serializable {
        private Bundle mBundle = new Bundle();
        private ShuttleStationItem mStationWrap;
        private MarkerOptions mOptions;

        private StationMarker(ShuttleStationItem item) {
            mBundle.putSerializable("Marker", this);
            mStationWrap = item;
        }

        private void buildStationOptions(boolean selected) {
            if (selected) {
                mOptions = BaiduMapHelper.createMarkerOptions(mStationWrap.getPosition(),
                        20, SELECTED_STATION_ICON, mBundle);
            } else {
                mOptions = BaiduMapHelper.createMarkerOptions(mStationWrap.getPosition(),
                        20, STATION_ICON, mBundle);
            }
            if (overlays.containsKey(mStationWrap.getShuttleStation().getStation().getStationId())) {
                overlays.remove(mStationWrap.getShuttleStation().getStation().getStationId());
            }
            // Keyed by station id, so building the same station again replaces its earlier
            // options.
            overlays.put(mStationWrap.getShuttleStation().getStation().getStationId(), mOptions);
        }
    }

    private class BusMarkerManager {
        private Map<String, BusOverlay> busOverlays = new HashMap<>();

        /**
         * Drops a response for any line other than selectedLine; with buses A and B held and a
         * response of B and C, B is moved, C gets a new overlay and A is removed from the map.
         */
        private void updateBusMarkers(List<ShuttleRealTimePositionBean> positions, ShuttleLineBean lineBean) {
            if (selectedLine == null || !selectedLine.getLindId().equals(lineBean.getLindId())) {
                return;
            }
            Map<String, BusOverlay> bus = new HashMap<>();
            for (ShuttleRealTimePositionBean bean : positions) {
                BusOverlay overLay = busOverlays.get(bean.getBusId());
                if (overLay == null) {
                    overLay = new BusOverlay(mContext, ((ShuttleMapContract.ShuttleMapView) mView).getBaiduMap());
                    bus.put(bean.getBusId(), overLay);
                    overLay.update(new BusPosition(bean.getBusId(),
                            new LatLng(bean.getLoc().getLat(), bean.getLoc().getLng()), bean.getAngle()));
                } else {
                    overLay.update(new BusPosition(bean.getBusId(),
                            new LatLng(bean.getLoc().getLat(), bean.getLoc().getLng()), bean.getAngle()));
                    bus.put(bean.getBusId(), overLay);
                    busOverlays.remove(bean.getBusId());
                }
            }
            // Overlays still left in busOverlays belong to buses missing from this response.
            Set<String> removedOverlays = busOverlays.keySet();
            for (String removedOverlay : removedOverlays) {
                busOverlays.get(removedOverlay).remove();
            }
            busOverlays.clear();
            busOverlays.putAll(bus);
        }

        /**
         * Removes each overlay from the map while leaving its entry in busOverlays.
         */
        private void hideBusMarkers() {
            for (String key : busOverlays.keySet()) {
                busOverlays.get(key).remove();
            }
        }

    }

    /**
     * A single-line cluster gets a board view showing its line code, rendered to a bitmap; a
     * larger cluster uses the shared cluster icon.
     */
    private class LineClusterMarker implements Serializable {
        private Bundle mBundle = new Bundle();

        private MarkerOptions mOptions;
        private BitmapDescriptor mBitmapDescriptor;
        private NearbyLineList mLine;
        private View mView;
        private TextView mLineCodeView;

        private LineClusterMarker() {
            // Inflating needs mContext, which is why showClusterMarkers returns before building
            // when it is null.
            mView = View.inflate(mContext, R.layout.view_shuttle_board, null);
            mLineCodeView = (TextView) mView.findViewById(R.id.tv_line_code);
            mBundle.putSerializable("Marker", this);
        }

        private void bindLine(NearbyLineList line) {
            mLine = line;
            if (mLine.getClusterShuttleLines().size() > 1) {
                mBitmapDescriptor = CLUSTER_ICON;
            } else {
                mView.setBackgroundResource(R.mipmap.ic_shuttle_board);
                mLineCodeView.setText(mLine.getClusterShuttleLines().get(0).getLineCode());
                mBitmapDescriptor = BitmapDescriptorFactory.fromView(mView);
            }
        }

        private void buildClusterOptions() {
            mOptions = BaiduMapHelper.createClusterMarkerOptions(
                    mLine.getClusterShuttleLines().get(0).getCentreLatLng(), mBitmapDescriptor, mBundle);
            // Keyed by the cluster's first line id, and the marker is placed at that line's
            // centre.
            overlays.put(mLine.getClusterShuttleLines().get(0).getLindId(), mOptions);
        }
    }

    /**
     * The line requested is kept for its response, so updateBusMarkers discards a response for an
     * earlier target unless that line is still selectedLine.
     */
    private class RealTimePositionPoller {
        private ShuttleLineBean lineTarget;
        private LocationBean locationTarget;

        private void setTarget(ShuttleLineBean line, LocationBean location) {
            lineTarget = line;
            locationTarget = location;
        }

        private void fetchRealTimePositions() {
            // Nothing is sent until setTarget has given a line.
            if (lineTarget == null) {
                return;
            }
            // Captured at send time, so the response is checked against the line it was requested
            // for.
            final ShuttleLineBean requestedLine = lineTarget;
            dataManager.getShuttleRealTimePosition(locationTarget, lineTarget.getLindId())
                    .subscribe(new Action1<ShuttleRealTimePositionResponse>() {
                        @Override
                        public void call(ShuttleRealTimePositionResponse shuttleRealTimePositionResponse) {
                            onPositionsLoaded(shuttleRealTimePositionResponse);
                        }

                        public void onPositionsLoaded(ShuttleRealTimePositionResponse response) {
                            busMarkers.updateBusMarkers(response.getBusReals(), requestedLine);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onPositionsError(throwable);
                        }

                        public void onPositionsError(Throwable throwable) {
                            handleNetworkThrowable(throwable);
                        }
                    });
        }

    }

}

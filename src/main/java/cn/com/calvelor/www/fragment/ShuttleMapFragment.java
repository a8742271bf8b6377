/*
 * Shows shuttle lines on a Baidu map, with a swipeable pager of line cards, live bus markers and a
 * marker for the user's own location. Guava EventBus subscriptions supply the data: a
 * ShuttleLineList fills the pager and picks a selected line, and real-time position responses add,
 * move or remove bus markers keyed by bus id. The selection is held in selectedIndex and
 * selectedLineId. It can change by a pager swipe, a bus marker tap, or a LocateTimer that picks
 * the line whose first station is nearest the user, and each change restyles markers, updates the
 * action controller and draws a route. The fragment registers on the bus in onCreateView, sets up
 * the map and its helpers in onActivityCreated, and undoes both in onDestroyView.
 */
package cn.com.calvelor.www.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.adapter.ShuttleInfoFragmentAdapter;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.LocationEvent;
import cn.com.calvelor.www.event.ShuttleLineListEvent;
import cn.com.calvelor.www.event.ShuttleRealTimePositionResponseEvent;
import cn.com.calvelor.www.event.ShuttleTicketCloseEvent;
import cn.com.calvelor.www.event.ShuttleTicketUsedEvent;
import cn.com.calvelor.www.interfaces.OnActionListener;
import cn.com.calvelor.www.interfaces.ShuttleActionListener;
import cn.com.calvelor.www.model.LocationBean;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleLineList;
import cn.com.calvelor.www.model.ShuttleRealTimePosition;
import cn.com.calvelor.www.model.ShuttleStation;
import cn.com.calvelor.www.response.ShuttleRealTimePositionResponse;
import cn.com.calvelor.www.utils.BaiduMapUtilByRacer;
import cn.com.calvelor.www.utils.ShuttleLineRoutePlanResultListener;
import cn.com.calvelor.www.utils.ShuttleMarkerBitmapDescriptorHelper;
import cn.com.calvelor.www.view.ShuttleInfoWindow;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import yolu.tools.utils.DeviceUtils;

public class ShuttleMapFragment extends InteractiveDataFragment implements ShuttleActionListener {
    @InjectView(R.id.shuttle_map)
    MapView mapView;
    @InjectView(R.id.shuttle_station_info_pager)
    ViewPager infoPager;
    @InjectView(R.id.shuttle_map_info_container)
    LinearLayout infoContainer;

    /**
     * Bus markers keyed by bus id, which is also each marker's title; entries are added and
     * dropped together with their map overlays in the position handler.
     */
    private HashMap<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Latest position per bus id. A position is stored before its marker is created, so every key
     * in markers has an entry here, and selectLine relies on that lookup.
     */
    private HashMap<String, ShuttleRealTimePosition> positions = new HashMap<String, ShuttleRealTimePosition>();
    /**
     * Lets a tapped bus's line id be resolved to its line; filled from each non-empty line list.
     */
    private HashMap<String, ShuttleLine> linesById = new HashMap<String, ShuttleLine>();
    /**
     * Index of the selected line in shuttleLines and the pager; -1 means nothing is chosen yet,
     * which makes updateLineDisplay start the LocateTimer instead of showing a line.
     */
    private int selectedIndex = -1;
    /**
     * These defaults are replaced in onActivityCreated with negated dimension sizes;
     * infoWindowOffset is stored in each bus marker's extras as its info-window height.
     */
    private int itemToggleOffset = -30;
    private int infoWindowOffset = -40;
    /**
     * Distance in meters within which a line's first station counts as near the user.
     */
    private int nearbyDistance;
    private int ticketRadius;
    private int infoContainerHeight;

    private LayoutInflater inflater;
    private BaiduMap baiduMap;
    /**
     * Line whose route is drawn and whose buses get the highlighted icon; comparing against it
     * keeps the same route from being planned twice.
     */
    private String selectedLineId;
    /**
     * Bus id of the marker whose info window is open; position updates for that bus reopen the
     * window at the new spot.
     */
    private String selectedMarkerTitle;
    private List<ShuttleLine> shuttleLines;
    private ShuttleInfoFragmentAdapter infoAdapter;
    private BitmapDescriptor locationIcon;
    private Marker locationMarker;
    private LocationBean location;
    private OnActionListener actionListener;
    private Point screenSize;
    private ShuttleInfoWindow infoWindow;
    private ShuttleMapActionController actionController = new ShuttleMapActionController();
    private LocateTimer locateTimer;
    private RoutePlanSearch routePlanSearch;
    private ShuttleLineRoutePlanResultListener routePlanResultListener;
    private ShuttleMarkerBitmapDescriptorHelper markerIconHelper;

    private BaiduMapUtilByRacer.LocateListener locateListener = new BaiduMapUtilByRacer.LocateListener() {

        @Override
        public void onLocating() {
        }

        @Override
        public void onLocateSucceed(LocationBean locationBean) {
            // The fix is stored even while paused so LocateTimer can still use it; the map marker
            // is only touched while resumed.
            if (locationBean != null) {
                location = locationBean;
                if (isResumed()) {
                    Bundle extraInfo = new Bundle();
                    extraInfo.putString("MARKER_TITLE", location.addStr);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    // The location marker is made once and then only moved; zIndex 40 keeps it
                    // above bus markers at 30.
                    if (locationMarker == null) {
                        MarkerOptions options = new MarkerOptions();
                        options.icon(locationIcon).zIndex(40).position(latLng);
                        options.extraInfo(extraInfo);
                        locationMarker = (Marker) baiduMap.addOverlay(options);
                    }
                    locationMarker.setPosition(latLng);
                    locationMarker.setExtraInfo(extraInfo);
                }
                // A LocationEvent is posted on every successful fix whatever the resume state; a
                // failed fix posts a null location.
                getEventBus().post(new LocationEvent(location, 0));
            }
        }

        @Override
        public void onLocateFiled() {
            getEventBus().post(new LocationEvent(null, 0));
        }
    };

    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {
            String title = marker.getTitle();
            // A marker's title is its bus id. Tapping a new marker opens its window and, if it is
            // a bus with a known position, selects that bus's line; tapping the same one again
            // closes the window and clears the choice.
            if (selectedMarkerTitle == null || !selectedMarkerTitle.equals(title)) {
                selectedMarkerTitle = title;
                showMarkerInfo(marker);
                ShuttleRealTimePosition position = positions.get(selectedMarkerTitle);
                if (position != null) {
                    selectLine(position.getLineId());
                }
            } else {
                selectedMarkerTitle = null;
                baiduMap.hideInfoWindow();
            }
            return false;
        }
    };

    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }

        @Override
        public void onMapClick(LatLng latLng) {
            // Only the window is hidden; selectedMarkerTitle is kept, so the next position update
            // for that bus reopens it.
            baiduMap.hideInfoWindow();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // Skipping the current index stops setCurrentItem calls from updateLineDisplay and
            // selectLine from selecting the same line again.
            if (index != selectedIndex) {
                ShuttleLine line = shuttleLines.get(index);
                selectLine(line.getLineId());
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View fragmentView = inflater.inflate(R.layout.fragment_shuttle_map, container, false);
        Views.inject(this, fragmentView);
        nearbyDistance = getResources().getInteger(R.integer.distance_by_meter);
        ticketRadius = getResources().getDimensionPixelSize(R.dimen.shuttle_ticket_little_radius);
        infoContainerHeight = getResources().getDimensionPixelOffset(R.dimen.shuttle_info_container_height);
        // A negative margin draws pages closer than their width, so neighbouring cards overlap.
        int pageMarginPixel = -getResources().getDimensionPixelSize(R.dimen.shuttle_info_page_margin);
        int fadingEdgeLength = getResources().getDimensionPixelSize(R.dimen.profile_normal_padding);
        actionController.initActionController(infoContainer);
        // Passes on a listener that was set before the view existed.
        actionController.setOnActionListener(actionListener);
        infoPager.addOnPageChangeListener(pageChangeListener);
        infoPager.setPageMargin(pageMarginPixel);
        infoPager.setHorizontalFadingEdgeEnabled(true);
        infoPager.setFadingEdgeLength(fadingEdgeLength);
        getEventBus().register(this);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the route listener is built below, which takes itemToggleOffset.
        itemToggleOffset = -getResources().getDimensionPixelSize(R.dimen.shuttle_item_toggle_size);
        infoWindowOffset = -getResources().getDimensionPixelSize(R.dimen.shuttle_action_border_padding);

        SDKInitializer.initialize(getApp());
        baiduMap = mapView.getMap();
        baiduMap.setOnMarkerClickListener(markerClickListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);

        locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_point);
        screenSize = DeviceUtils.getScreenSize(getActivity());
        // The listener gets the map area free of the card strip. For example, a 1920 px tall
        // screen, 20 px ticket radius and 400 px container give a height of 1500 and a last
        // argument of (400 - 20) / 2 = 190.
        routePlanResultListener = new ShuttleLineRoutePlanResultListener(baiduMap, itemToggleOffset, screenSize.x,
                screenSize.y - ticketRadius - infoContainerHeight,
                (infoContainerHeight - ticketRadius) / 2
        );
        markerIconHelper = new ShuttleMarkerBitmapDescriptorHelper(getActivity());

        actionController.registerEventBus(getEventBus());
        // Fixes are delivered to locateListener.
        BaiduMapUtilByRacer.locateByBaiduMap(getActivity(), 2000, locateListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors setup: locating stops, both bus registrations are undone, the map view
        // is destroyed, and any pending route search is released.
        BaiduMapUtilByRacer.stopAndDestroyLocate();
        getEventBus().unregister(this);
        actionController.unregisterEventBus(getEventBus());
        mapView.onDestroy();
        super.onDestroyView();
        destroyRoutePlanSearch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setOnActionListener(OnActionListener listener) {
        actionListener = listener;
        actionController.setOnActionListener(listener);
    }

    @Override
    public void registerEventBus(EventBus eventBus) {
        actionController.registerEventBus(getEventBus());
    }

    @Override
    public void unregisterEventBus(EventBus eventBus) {
        actionController.unregisterEventBus(getEventBus());
    }

    @Override
    public void onStop() {
        // Nulling the timer lets the next updateLineDisplay with no selection start a fresh one.
        if (locateTimer != null) {
            locateTimer.cancel();
            locateTimer = null;
        }
        super.onStop();
    }

    @Subscribe
    public void onEventMainThread(ShuttleLineList shuttleLineList) {
        // shuttleLines is replaced even by a null or empty list, but the pager and map are then
        // left as they were.
        shuttleLines = shuttleLineList.getLines();
        if (shuttleLines != null && !shuttleLines.isEmpty()) {
            // A copy is kept so the pager's order does not follow later changes to the event's
            // list object.
            shuttleLines = new ArrayList<ShuttleLine>(shuttleLineList.getLines());
            infoContainer.setVisibility(View.VISIBLE);
            int i = 0;
            for (ShuttleLine shuttleLine : shuttleLines) {
                linesById.put(shuttleLine.getLineId(), shuttleLine);
                // The first line with status 1 wins only if nothing is selected yet; for statuses
                // [0, 1, 1] the index becomes 1. With no status 1 line, the index stays -1 and the
                // timer decides.
                if (shuttleLine.getStatus() == 1 && selectedIndex < 0) {
                    selectedIndex = i;
                }
                i++;
            }

            // The adapter is created once and reused for later lists.
            if (infoAdapter == null) {
                infoAdapter = new ShuttleInfoFragmentAdapter(getChildFragmentManager());
                infoPager.setAdapter(infoAdapter);
            }
            updateLineDisplay();
        }
    }

    private void updateLineDisplay() {
        if (selectedIndex < 0) {
            // 第一次定位
            if (locateTimer == null) {
                locateTimer = new LocateTimer();
                locateTimer.start();
            }
        } else {
            infoAdapter.setShuttleLineList(shuttleLines);
            infoAdapter.notifyDataSetChanged();
            // Clamps a stale index; for example, index 5 with only 3 pages falls back to 0.
            selectedIndex = selectedIndex < infoAdapter.getCount() ? selectedIndex : 0;
            ShuttleLine shuttleLine = shuttleLines.get(selectedIndex);
            infoPager.setCurrentItem(selectedIndex);
            actionController.enableButton(true);
            actionController.displayShuttle(shuttleLine);
            // The route is planned only when the displayed line changes, so repeated line lists do
            // not repeat the search.
            if (!shuttleLine.getLineId().equals(selectedLineId)) {
                planRoute(shuttleLine);
                selectedLineId = shuttleLine.getLineId();
            }
        }
    }

    @Subscribe
    public void onEvent(ShuttleLineListEvent lineListEvent) {
        actionController.enableButton(true);
    }

    @Subscribe
    public void onEvent(ShuttleRealTimePositionResponseEvent event) {
        ShuttleRealTimePositionResponse positionResponse = event.getResponse();
        if (positionResponse == null || positionResponse.getBusReals() == null) {
            return;
        }
        List<ShuttleRealTimePosition> busPositions = positionResponse.getBusReals();
        // Every existing marker starts out as removable and is struck off when its bus appears.
        // With markers for A, B and C and a response holding A and C, B's marker is removed at the
        // end.
        HashSet<Marker> removableMarkers = new HashSet<Marker>(markers.values());
        for (ShuttleRealTimePosition position : busPositions) {
            String lineId = position.getLineId();
            String busId = position.getBusId();
            positions.put(busId, position);
            LatLng latlng = position.generateLatlng();
            float angle = (float) position.getAngle();
            Marker marker = markers.get(busId);
            // Buses on the selected line get the highlighted icon.
            boolean isSelectedLine = lineId.equals(selectedLineId);
            String lineName = position.getLoc().getName();
            if (marker == null) {
                Bundle extraInfo = new Bundle();
                extraInfo.putString("MARKER_TITLE", lineName);
                // showMarkerInfo reads this height to place the info window above the bus.
                extraInfo.putInt("MARKER_HEIGHT", infoWindowOffset);
                // The centre anchor places the rotated icon on the bus's point, and the bus id as
                // title links the marker to both maps.
                MarkerOptions options = new MarkerOptions().icon(createMarkerIcon(isSelectedLine, angle)).position(latlng).title(busId).anchor(0.5f, 0.5f)
                        .extraInfo(extraInfo).zIndex(30);
                marker = (Marker) baiduMap.addOverlay(options);
                markers.put(busId, marker);
            } else {
                marker.setIcon(createMarkerIcon(isSelectedLine, angle));
                marker.setPosition(latlng);
                // The existing extras bundle is changed in place, so an open window shows the new
                // name after showMarkerInfo.
                marker.getExtraInfo().putString("MARKER_TITLE", lineName);
                marker.setTitle(busId);
                removableMarkers.remove(marker);
            }

            // Keeps an open info window on the tapped bus as it moves.
            if (busId.equals(selectedMarkerTitle)) {
                showMarkerInfo(marker);
            }
        }

        for (Marker marker : removableMarkers) {
            marker.remove();
            // The title is the bus id, so the map entry goes along with the overlay.
            markers.remove(marker.getTitle());
        }
    }

    @Subscribe
    public void onEvent(AccountEvent event) {
        switch (event.getAccountStatus()) {
            case complete:
                actionController.enableButton(true);
                break;
            case cancel:
                actionController.enableButton(true);
                break;
            default:
        }

    }

    @Subscribe
    public void onEventMainThread(ShuttleTicketUsedEvent ticketUsedEvent) {
        String lineId = ticketUsedEvent.getLineId();
        if (shuttleLines == null) {
            return;
        }
        for (ShuttleLine shuttleLine : shuttleLines) {
            // Only status 2 resets the first matching line to status 0 and refreshes the
            // controller.
            if (lineId.equals(shuttleLine.getLineId()) && ticketUsedEvent.getStatus() == 2) {
                shuttleLine.setStatus(0);
                actionController.displayShuttle(shuttleLine);
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(ShuttleTicketCloseEvent ticketCloseEvent) {
        // A used ticket is handled as a ShuttleTicketUsedEvent; the case falls into the empty
        // default, and other close types are ignored.
        switch (ticketCloseEvent.getCloseType()) {
            case used:
                if (ticketCloseEvent.getUsedEvent() != null) {
                    onEventMainThread(ticketCloseEvent.getUsedEvent());
                }
            default:
        }
    }

    private BitmapDescriptor createMarkerIcon(boolean isSelected, double angle) {
        return markerIconHelper.getBitmapDescriptor(isSelected, angle);
    }

    /**
     * Releases the search and nulls it, so repeated calls do nothing.
     */
    private void destroyRoutePlanSearch() {
        if (routePlanSearch != null) {
            routePlanSearch.destroy();
            routePlanSearch = null;
        }
    }

    private void planRoute(ShuttleLine line) {
        // A route needs at least a start and an end station.
        if (line == null || line.getStations() == null || line.getStations().size() < 2) {
            return;
        }

        // Any earlier search is released before a route is drawn or requested.
        destroyRoutePlanSearch();
        // A route the listener already has is redrawn directly; otherwise it is searched only when
        // the network is up, and without a network nothing is drawn.
        if (routePlanResultListener.isHasLine(line)) {
            routePlanResultListener.drawLineOnMap(line);
        } else if (DeviceUtils.isNetworkAvailable(getActivity())) {
            routePlanSearch = RoutePlanSearch.newInstance();
            routePlanResultListener.setShuttleLine(line);
            routePlanSearch.setOnGetRoutePlanResultListener(routePlanResultListener);
            List<ShuttleStation> stations = line.getStations();
            // Index of the last station. With 5 stations, the start is 0, the end is 4 and the
            // pass-by points are 1 to 3; with 2 stations, there are no pass-by points.
            int stationsSize = stations.size() - 1;
            PlanNode start = PlanNode.withLocation(stations.get(0).getLocation().getLatLng());
            PlanNode end = PlanNode.withLocation(stations.get(stationsSize).getLocation().getLatLng());
            List<PlanNode> passby = new ArrayList<PlanNode>();
            for (int i = 1; i < stationsSize; i++) {
                PlanNode node = PlanNode.withLocation(stations.get(i).getLocation().getLatLng());
                passby.add(node);
            }
            routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(start).to(end).passBy(passby));
        }
    }

    private void selectLine(String lineId) {
        // Selecting the line that is already selected does nothing.
        if (!lineId.equals(selectedLineId)) {
            ShuttleLine line = linesById.get(lineId);
            // refresh markers
            baiduMap.hideInfoWindow();
            // Only buses on the old or the new line are restyled: the old line's buses go back to
            // normal and the new line's are highlighted.
            for (Marker marker : markers.values()) {
                ShuttleRealTimePosition position = positions.get(marker.getTitle());
                if (position.getLineId().equals(selectedLineId)) {
                    marker.setIcon(createMarkerIcon(false, position.getAngle()));
                } else if (position.getLineId().equals(lineId)) {
                    marker.setIcon(createMarkerIcon(true, position.getAngle()));
                }
            }

            selectedLineId = lineId;
            // indexOf gives -1 for a line not in the current list, and the pager then stays where
            // it is.
            selectedIndex = shuttleLines.indexOf(line);
            if (selectedIndex > -1) {
                infoPager.setCurrentItem(selectedIndex);
            }
            actionController.displayShuttle(line);
            planRoute(line);
        }
    }

    private void showMarkerInfo(Marker marker) {
        Bundle extraInfo = marker.getExtraInfo();
        // Markers with no title text in their extras get no window.
        if (extraInfo == null || extraInfo.getString("MARKER_TITLE", null) == null) {
            return;
        }
        baiduMap.hideInfoWindow();
        // Markers with no stored height, such as the location marker, fall back to
        // infoWindowOffset.
        int markerHeight = extraInfo.getInt("MARKER_HEIGHT", infoWindowOffset);
        // infoContainer supplies layout parameters only; the view is not attached to it.
        infoWindow = new ShuttleInfoWindow(inflater.inflate(R.layout.view_pop_view, infoContainer, false), marker.getPosition(), markerHeight);
        infoWindow.setContent(extraInfo.getString("MARKER_TITLE", null));
        baiduMap.showInfoWindow(infoWindow);
    }

    /**
     * Runs for 2000 ms with a tick every 200 ms, about ten ticks, to wait for a fix before
     * choosing a line by distance.
     */
    class LocateTimer extends CountDownTimer {

        public LocateTimer() {
            super(2000, 200);
        }

        @Override
        public void onTick(long timingMS) {
            // Each tick does nothing until a fix exists, and stops working once any line is
            // selected.
            if (location == null || selectedIndex >= 0) {
                return;
            }
            LatLng currentLatlng = new LatLng(location.latitude, location.longitude);
            if (shuttleLines == null) {
                return;
            }
            // A negative value marks that no nearby line has been found yet in this tick.
            double shortestDistance = -100.0;
            int index = 0;
            for (ShuttleLine line : shuttleLines) {
                if (line.getStations() == null || line.getStations().isEmpty() ||
                        line.getStations().get(0).getLocation() == null) {
                    index++;
                    continue;
                }
                double distance = DistanceUtil.getDistance(currentLatlng, line.getStations().get(0).getLocation().getLatLng());
                // Each nearer line within range replaces the last one during the same pass. With a
                // 500 m limit and first-station distances [800, 300, 120], index 1 is shown and
                // then index 2.
                if (distance < nearbyDistance && (shortestDistance < 0 || distance < shortestDistance)) {
                    selectedIndex = index;
                    updateLineDisplay();
                    shortestDistance = distance;
                }
                index++;
            }
        }

        @Override
        public void onFinish() {
            // If no line was near after the full countdown, the first line is chosen; the timer is
            // only cleared in this branch.
            if (selectedIndex < 0 && shuttleLines != null && !shuttleLines.isEmpty()) {
                selectedIndex = 0;
                locateTimer = null;
                updateLineDisplay();
            }
        }
    }
}

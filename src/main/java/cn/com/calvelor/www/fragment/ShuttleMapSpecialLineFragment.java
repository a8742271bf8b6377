/*
 * Shows one shuttle line on a Baidu map with its driving route, live bus markers, the user's
 * position, and an info pager and action controller for buying or showing a ticket.
 * onActivityCreated sets up the map and adapter, onStart starts a timer that polls bus positions,
 * onResume replans the route, and onDestroyView ends the bus subscriptions and releases the map
 * and search. Results arrive as Guava EventBus events rather than return values. Position
 * responses update markers keyed by bus id, line-list events refresh currentLine, and ticket and
 * account events update the controller.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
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
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.FinishAllActivityEvent;
import cn.com.calvelor.www.event.LocationEvent;
import cn.com.calvelor.www.event.ShuttleLineListEvent;
import cn.com.calvelor.www.event.ShuttleRealTimePositionResponseEvent;
import cn.com.calvelor.www.event.ShuttleTicketCloseEvent;
import cn.com.calvelor.www.event.ShuttleTicketUsedEvent;
import cn.com.calvelor.www.features.payment.ShuttlePaymentTool;
import cn.com.calvelor.www.features.tickets.ShuttleTicketWindow;
import cn.com.calvelor.www.interfaces.OnActionListener;
import cn.com.calvelor.www.interfaces.ShuttleActionListener;
import cn.com.calvelor.www.manager.ContractManager;
import cn.com.calvelor.www.manager.LineManager;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.LocationBean;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.model.ShuttleLineList;
import cn.com.calvelor.www.model.ShuttleRealTimePosition;
import cn.com.calvelor.www.model.ShuttleStation;
import cn.com.calvelor.www.response.ShuttleRealTimePositionResponse;
import cn.com.calvelor.www.utils.NormenexViewUtils;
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
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

/**
 * The fragment is also a ShuttleActionListener, but its register and unregister methods are empty,
 * so bus subscriptions go through the fragment itself and actionController.
 */
public class ShuttleMapSpecialLineFragment extends InteractiveDataFragment implements ShuttleActionListener {

    /**
     * The argument key under which callers pass the serialized ShuttleLine. onCreateView
     * dereferences currentLine, so the fragment needs this argument.
     */
    public static final String ARGUMENT_SHUTTLE_LINE = "ARGUMENT_SHUTTLE_LINE";

    @InjectView(R.id.shuttle_map) MapView mapView;
    @InjectView(R.id.shuttle_station_info_pager) ViewPager infoPager;
    @InjectView(R.id.shuttle_map_info_container) LinearLayout infoContainer;

    private RoutePlanSearch routeSearch;
    private LineManager lineManager;
    private ShuttleLine currentLine;

    /**
     * Holds -30 only until onActivityCreated replaces it with the negated toggle-size dimension,
     * before routePlanListener receives it.
     */
    private int toggleOffset = -30;
    private String uid;

    private BaiduMap baiduMap;
    private PositionPollTimer positionTimer;

    /**
     * Live bus markers keyed by bus id. The same id is set as each marker's title, which is how
     * stale markers are removed and how a tap is matched to selectedTitle.
     */
    private HashMap<String, Marker> markers = new HashMap<String, Marker>();
    /**
     * Last reported position per bus id. Entries are overwritten on each response, keyed like
     * markers.
     */
    private HashMap<String, ShuttleRealTimePosition> positionsById = new HashMap<String, ShuttleRealTimePosition>();
    private List<ShuttleRealTimePosition> busPositions;
    private List<ShuttleLine> lines;

    /**
     * Filled by the first LocationEvent and updated in place afterwards. It stays null until then
     * and is sent with position requests and line-list refetches.
     */
    private Location userLocation;

    private Request positionRequest;
    private ShuttleInfoFragmentAdapter infoAdapter;
    private int ticketRadius;
    private int infoContainerHeight;
    /**
     * Bus id of the marker whose info window is open, or null. Each position update reopens the
     * window for this id so it follows the moving marker.
     */
    private String selectedTitle;
    private BitmapDescriptor pointIcon;
    private Marker locationMarker;
    private ShuttleMarkerBitmapDescriptorHelper markerIconHelper;
    private ShuttleInfoWindow infoWindow;
    /**
     * Holds -40 until onActivityCreated negates the border-padding dimension. It is stored as
     * MARKER_HEIGHT in bus markers and is the fallback height in showMarkerInfo.
     */
    private int borderPadding = -40;
    /**
     * Non-null while a ticket window is showing. A removed close event clears it, so type-4
     * actions open at most one window at a time.
     */
    private ShuttleTicketWindow ticketWindow;
    private Point screenSize;
    private ShuttleLineRoutePlanResultListener routePlanListener;
    private Request contractRequest = null;
    private int actionType = 0;
    private ShuttleLine actionLine = null;
    /**
     * Receives actions from actionController. Type 2 starts a payment contract, type 4 opens the
     * ticket window, and other types only record the values.
     */
    private OnActionListener actionListener = new OnActionListener() {
        @Override
        public void onAction(int type, ShuttleLine line) {
            // The line and type are stored before the removal check, so they are recorded even
            // when the fragment is leaving and nothing else runs.
            actionLine = line;
            actionType = type;
            if (ShuttleMapSpecialLineFragment.this.isRemoving()) {
                return;
            }
            if (2 == type) {
                // Without a network a toast is shown and no contract request or loading dialog is
                // started.
                if(!DeviceUtils.isNetworkAvailable(getActivity())) {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
                    return;
                }else{
                    final ContractManager contractHelper = getContractManager();
                    // A request is made only while contractRequest is null, and onResume sets it
                    // back to null.
                    if (contractRequest == null) {
                        contractHelper.createContractShuttle(line.getLineId(), new NormenexRequestListener() {
                            @Override
                            public void onResponse(Object result, AttachData attachData, NormenexError error) {
                                // Casts the result to PaymentContract, so the manager must deliver
                                // that type, or null when it reports an error.
                                onContractCreated((PaymentContract) result, attachData, error);
                            }

                            // Handles both a new contract and a contract summary loaded after the
                            // -20001 dialog. A contract opens ShuttlePaymentTool with the contract
                            // and the line as serializable extras. Otherwise the error code picks
                            // a confirm dialog, a line-list refetch with a toast, silence for 500,
                            // or a plain toast.
                            public void onContractCreated(final PaymentContract contract, final AttachData attachData, final NormenexError error) {
                                // The loading dialog shown after the request is closed first,
                                // whichever branch follows.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (contract != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("PaymentContract", contract);
                                    bundle.putSerializable("ShuttleLine", line);
                                    Intent paymentIntent = new Intent(getActivity(), ShuttlePaymentTool.class);
                                    paymentIntent.putExtras(bundle);
                                    startActivity(paymentIntent);
                                } else if (error != null) {
                                    // For this code the server message is shown with go-pay and
                                    // cancel buttons. The choice is applied to the contract id
                                    // carried in the error data.
                                    if (-20001 == error.getCode()) {
                                        final ConfirmDialogBuilder builder = new ConfirmDialogBuilder(getActivity());
                                        builder.msg(error.getMessage()).titleEnabled(false).cancelable(false)
                                                .positive(R.string.go_pay_text)
                                                .negative(R.string.order_cancel_text)
                                                .show(new ConfirmDialogCallback() {
                                                    @Override
                                                    public boolean onConfirmDialogCallback(boolean which) {
                                                        // With no contract_id in the error data, the dialog
                                                        // just closes and nothing is sent.
                                                        String id = error.getParamFromData("contract_id");
                                                        if (id != null) {
                                                            final ContractManager contractManager = getContractManager();
                                                            // A false choice cancels the contract, a true one loads
                                                            // it and goes on to payment. The loading dialog is
                                                            // shown in either case once an id exists.
                                                            if (!which) {
                                                                contractManager.contractCancelPay(id, new NormenexRequestListener() {
                                                                    @Override
                                                                    public void onResponse(Object result, AttachData attachData, NormenexError error) {
                                                                        onCancelPayResponse((String) result, attachData, error);
                                                                    }

                                                                    public void onCancelPayResponse(final String result, AttachData data, final NormenexError error) {
                                                                        if (dialog != null && dialog.isShowing()) {
                                                                            dialog.dismiss();
                                                                        }
                                                                        if (result != null) {
                                                                            ToastUtil.getInstance().showToastLong(getActivity(), R.string.toast_order_cancel_success_text);
                                                                        } else if (error != null) {
                                                                            ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                                                                        }
                                                                    }
                                                                });
                                                            } else {
                                                                contractManager.getContractSummary(id, new NormenexRequestListener() {
                                                                    @Override
                                                                    public void onResponse(Object result, AttachData attachData, NormenexError error) {
                                                                        // The summary is routed back into onContractCreated,
                                                                        // so a returned contract opens payment exactly as a
                                                                        // newly created one would.
                                                                        onContractCreated((PaymentContract) result, attachData, error);
                                                                    }
                                                                });
                                                            }
                                                            dialog.show();
                                                        }
                                                        // Returning true is the value this callback hands
                                                        // back to the dialog builder for every choice.
                                                        return true;
                                                    }
                                                });
                                    }else if( error.getCode() == -1){
                                        // Refetches the line list with the last known user
                                        // location. The resulting ShuttleLineList event refreshes
                                        // currentLine and re-enables the controller's button.
                                        getLineManager().getShuttleLineList(0,userLocation);
                                        ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                                    } else if (error.getCode() == 500) {
                                        return;
                                    } else {
                                        ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                                    }
                                }
                            }
                        });
                        // Shown right after the request is sent and dismissed by onContractCreated
                        // when the response arrives.
                        dialog.show();
                    }
                }
            } else if (4 == type) {
                if (ticketWindow == null) {
                    // Shown through the child fragment manager and not closable by an outside
                    // touch, so it stays until a ShuttleTicketCloseEvent reports it closed.
                    ticketWindow = ShuttleTicketWindow.newInstance(line);
                    ticketWindow.setCanceledOnTouchOutside(false);
                    ticketWindow.show(getChildFragmentManager(), "show ticket");
                }
            }
        }
    };
    /**
     * Tapping the selected marker again closes its info window and clears the selection. Tapping
     * any other marker selects it and shows its window. The location marker has no title, so a tap
     * on it sets the selection to null and still shows its window.
     */
    private BaiduMap.OnMarkerClickListener markerClickListener = new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            String tag = marker.getTitle();
            if (selectedTitle != null && selectedTitle.equals(tag)) {
                selectedTitle = null;
                baiduMap.hideInfoWindow();
            } else {
                selectedTitle = tag;
                showMarkerInfo(marker);
            }
            return false;
        }
    };

    /**
     * Any tap on the map background closes the open info window but leaves selectedTitle set. The
     * next position update therefore reopens the window for a selected bus.
     */
    private BaiduMap.OnMapClickListener mapClickListener = new BaiduMap.OnMapClickListener() {
        /**
         * 地图单击事件回调函数
         * @param point 点击的地理坐标
         */
        public void onMapClick(LatLng point) {
            baiduMap.hideInfoWindow();
        }
        /**
         * 地图内 Poi 单击事件回调函数
         * @param poi 点击的 poi 信息
         */
        public boolean onMapPoiClick(MapPoi poi) {
            return false;
        }
    };
    private ShuttleMapActionController actionController;

    /**
     * The controller is built here so it exists before onCreateView attaches it to the inflated
     * info container.
     */
    public ShuttleMapSpecialLineFragment(){
        actionController = new ShuttleMapActionController();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // lines is the list given to infoAdapter and holds at most one line, the current one.
        lines = new ArrayList<ShuttleLine>();
        if (bundle != null && bundle.containsKey(ARGUMENT_SHUTTLE_LINE)) {
            currentLine = (ShuttleLine) bundle.getSerializable(ARGUMENT_SHUTTLE_LINE);
            lines.add(currentLine);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shuttle_map, container, false);
        // Fills mapView, infoPager and infoContainer through the view injector, so the controller
        // setup below can use infoContainer.
        Views.inject(this, view);
        actionController.initActionController(infoContainer);
        actionController.setOnActionListener(actionListener);
        infoContainer.setVisibility(View.VISIBLE);
        ticketRadius = getResources().getDimensionPixelSize(R.dimen.shuttle_ticket_little_radius);
        infoContainerHeight = getResources().getDimensionPixelSize(R.dimen.shuttle_info_container_height);
        // Titles the activity with the line code and name through a format string, which requires
        // currentLine to be set from the argument.
        getActivity().setTitle(getString(R.string.shuttle_full_name_pattern, currentLine.getLineCode(), currentLine.getLineName()));
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both dimensions are negated, so a size of 30 px becomes an offset of -30.
        toggleOffset = -getResources().getDimensionPixelSize(R.dimen.shuttle_item_toggle_size);
        borderPadding = -getResources().getDimensionPixelSize(R.dimen.shuttle_action_border_padding);
        // The SDK is initialized with the application object before the map is taken from the
        // view.
        SDKInitializer.initialize(getApp());
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        mapView.showScaleControl(false);
        baiduMap.setOnMarkerClickListener(markerClickListener);
        baiduMap.setOnMapClickListener(mapClickListener);
        pointIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_point);
        screenSize = DeviceUtils.getScreenSize(getActivity());
        // The route area height is the screen height minus the ticket radius and the info
        // container. With a 1920 px screen, a 20 px radius and a 300 px container, it gets 1600 px
        // and an offset of (300 - 20) / 2 = 140.
        routePlanListener = new ShuttleLineRoutePlanResultListener(baiduMap, toggleOffset, screenSize.x, screenSize.y - ticketRadius - infoContainerHeight, (infoContainerHeight - ticketRadius) / 2
        );
        routePlanListener.setShuttleLine(currentLine);

        Account account = getAccountManager().getAccount();
        // A missing account leaves uid null, and null is then sent with position requests.
        uid = account == null ? null : account.getUid();

        markerIconHelper = new ShuttleMarkerBitmapDescriptorHelper(getActivity());
        lineManager = getLineManager();
        infoAdapter = new ShuttleInfoFragmentAdapter(getChildFragmentManager());
        infoPager.setAdapter(infoAdapter);
        // The adapter starts from the argument line and is refreshed when a ShuttleLineList event
        // carries the same line id.
        infoAdapter.setShuttleLineList(lines);
        infoAdapter.notifyDataSetChanged();
        actionController.displayShuttle(currentLine);
        loadingDialog();
        // Subscribes last, after every field the handlers use has been set.
        getEventBus().register(this);
        actionController.registerEventBus(getEventBus());
    }


    @Override
    public void onStart() {
        super.onStart();
        // Ticks every 3000 ms for up to 86400000 ms (24 hours). Each tick asks for bus positions.
        positionTimer = new PositionPollTimer(86400000, 3000);
        positionTimer.startTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Replans on every resume, and planRoute destroys the previous search before creating a
        // new one.
        planRoute(currentLine);
        contractRequest = null;
    }


    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is cancelled and dropped, and onStart creates a fresh one, so polling happens
        // only between onStart and onStop.
        positionTimer.stopTimer();
        positionTimer = null;
    }

    @Override
    public void onDestroyView() {
        // Both bus subscriptions end with the view, as they start in onActivityCreated.
        actionController.unregisterEventBus(getEventBus());
        // Unsubscribes before the view and map are destroyed, so no later event touches a released
        // map.
        getEventBus().unregister(this);
        super.onDestroyView();
        mapView.onDestroy();
        // Releases the route search that onResume created.
        destroySearch();
    }

    @Override
    public void registerEventBus(EventBus eventBus) {

    }

    @Override
    public void unregisterEventBus(EventBus eventBus) {

    }

    @Override
    public void setOnActionListener(OnActionListener actionListener) {
        // Replaces the listener held in the field. onCreateView hands the controller the value
        // this field holds at that point.
        this.actionListener = actionListener;
    }

    @Subscribe
    public void onEventMainThread(ShuttleLineList shuttleLineList) {
        if(shuttleLineList.getLines() != null){
            for (ShuttleLine line : shuttleLineList.getLines()) {
                if (line.getLineId().equals(currentLine.getLineId())) {
                    lines.clear();
                    lines.add(line);
                    currentLine = line;
                    infoAdapter.setShuttleLineList(lines);
                    break;
                }
            }
            infoAdapter.notifyDataSetChanged();
            actionController.enableButton(true);
            actionController.displayShuttle(currentLine);
        }
    }

    @Subscribe
    public void onEvent(ShuttleLineListEvent event) {
        actionController.enableButton(true);
    }

    @Subscribe
    public void onEvent(ShuttleRealTimePositionResponseEvent event) {
        positionRequest = null;
        ShuttleRealTimePositionResponse positionResponse = event.getResponse();
        if(positionResponse != null && positionResponse.getBusReals() != null){
            busPositions = positionResponse.getBusReals();
            // Every existing marker starts as unused. Markers for reported buses are taken out of
            // the set, and whatever is left is removed after the loop.
            HashSet<Marker> unusedMarkers = new HashSet<Marker>(markers.values());
            for(ShuttleRealTimePosition position : busPositions){
                String key = position.getBusId();
                positionsById.put(key, position);
                LatLng latLng = position.generateLatlng();
                float angle = (float) position.getAngle();
                Marker marker = markers.get(key);
                String name = position.getLoc().getName();
                if(marker == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("MARKER_TITLE", name);
                    // The negated border padding is stored as the info window height for this bus
                    // marker.
                    bundle.putInt("MARKER_HEIGHT", borderPadding);
                    MarkerOptions options = new MarkerOptions()
                                    .icon(getMarkerIcon(angle))
                                    .position(latLng)
                                    .title(key)
                                    .extraInfo(bundle)
                                    .zIndex(30);
                    // zIndex 30 places bus markers below the location marker at 40.
                    marker = (Marker) baiduMap.addOverlay(options);
                    markers.put(key, marker);
                }else{
                    marker.setIcon(getMarkerIcon(angle));
                    marker.setPosition(latLng);
                    // The bus's current location name replaces the text shown in its info window.
                    marker.getExtraInfo().putString("MARKER_TITLE", name);
                    marker.setTitle(key);
                    unusedMarkers.remove(marker);
                }
                // Refreshes the open info window so it follows the selected bus to its new
                // position and name.
                if(key.equals(selectedTitle)){
                    showMarkerInfo(marker);
                }
            }
            for (Marker unusedMarker : unusedMarkers) {
                unusedMarker.remove();
                // Removes by the marker's title, the bus id under which it was stored.
                markers.remove(unusedMarker.getTitle());
            }
        }
    }

    @Subscribe
    public void onEvent(ShuttleTicketCloseEvent event) {
        // A used close forwards its nested used event to the handler below. A removed close clears
        // ticketWindow so a later type-4 action can open a new window.
        switch (event.getCloseType()) {
            case used:
                ShuttleTicketUsedEvent usedEvent = event.getUsedEvent();
                if (usedEvent != null) {
                    onEventMainThread(usedEvent);
                }
                break;
            case removed:
                ticketWindow = null;
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(ShuttleTicketUsedEvent event) {
        // Only an event with status 2 for a line in the list changes it. That line's status is set
        // to 0 and the controller redraws it.
        String id = event.getLineId();
        for (ShuttleLine shuttleLine : lines) {
            if (id.equals(shuttleLine.getLineId()) && event.getStatus() == 2) {
                shuttleLine.setStatus(0);
                actionController.displayShuttle(shuttleLine);
                break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(FinishAllActivityEvent event) {
        // Only event action 0 closes the loading dialog.
        if(event.getEventAction() == 0){
            if(dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Subscribe
    public void onEvent(LocationEvent event) {
        LocationBean bean = event.getLocationBean();
        if(bean == null){
            return;
        }
        // Reuses one Location object, so any holder of userLocation sees later updates.
        if(userLocation == null) {
            userLocation = new Location();
        }
        userLocation.setLat(bean.getLatitude());
        userLocation.setLng(bean.getLongitude());
        userLocation.setName(bean.getLocName());
        Bundle extraInfo = new Bundle();
        extraInfo.putString("MARKER_TITLE", bean.addStr);
        LatLng latlng = new LatLng(bean.getLatitude(), bean.getLongitude());

        // The location marker is created on the first event, with zIndex 40 above bus markers.
        // Later events move it and replace its info bundle.
        if(locationMarker == null) {
            MarkerOptions options = new MarkerOptions();
            options.icon(pointIcon).zIndex(40).position(latlng);
            options.extraInfo(extraInfo);
            locationMarker = (Marker) baiduMap.addOverlay(options);
        }
        locationMarker.setPosition(latlng);
        locationMarker.setExtraInfo(extraInfo);
    }

    @Subscribe
    public void onEvent(AccountEvent accountEvent) {
        // Cancel and complete both re-enable the action button, and complete also resets
        // actionType to 0.
        switch (accountEvent.getAccountStatus()) {
            case cancel:
                actionController.enableButton(true);
                break;
            case complete:
                actionController.enableButton(true);
                if (actionType == 2) {
                }
                actionType = 0;
                break;
        }
    }


    /**
     * Always asks the helper for the descriptor variant selected by true, rotated by the bus
     * angle.
     */
    private BitmapDescriptor getMarkerIcon(double angle) {
        return markerIconHelper.getBitmapDescriptor(true, angle);
    }

    private void destroySearch() {
        if(routeSearch != null) {
            routeSearch.destroy();
            routeSearch = null;
        }
    }

    /**
     * Needs at least two stations. The first station is the start, the last the end, and the rest
     * are waypoints in order. With four stations, end is 3 and stations 1 and 2 become waypoints.
     */
    private void planRoute(ShuttleLine shuttleLine) {
        if(shuttleLine == null || shuttleLine.getStations() == null || shuttleLine.getStations().size() < 2){
            return;
        }
        destroySearch();
        routeSearch = RoutePlanSearch.newInstance();
        routePlanListener.setShuttleLine(shuttleLine);
        // The shared listener receives the line before the search starts, so the result is drawn
        // against the line that was searched.
        routeSearch.setOnGetRoutePlanResultListener(routePlanListener);
        List<ShuttleStation> stations = shuttleLine.getStations();
        int end = stations.size() - 1;
        PlanNode depnode = PlanNode.withLocation(stations.get(0).getLocation().getLatLng());
        PlanNode destnode = PlanNode.withLocation(stations.get(end).getLocation().getLatLng());
        List<PlanNode> waypnodes = new ArrayList<PlanNode>();
        for (int i = 1; i < end; i++) {
            waypnodes.add(PlanNode.withLocation(stations.get(i).getLocation().getLatLng()));
        }
        routeSearch.drivingSearch(new DrivingRoutePlanOption().from(depnode).to(destnode).passBy(waypnodes));
    }
    private void requestRealTimePosition(String lineId) {
        // At most one position request is in flight. positionRequest stays set until the response
        // event clears it, and nothing is sent while the fragment is detached or the network is
        // down.
        if(isAdded() && DeviceUtils.isNetworkAvailable(getActivity()) && positionRequest == null) {
            positionRequest = lineManager.getShuttleRealTimePosition(uid, lineId, userLocation, 0);
        }
    }

    /**
     * Drives position polling. Each tick requests positions for currentLine, so a line swapped in
     * by a ShuttleLineList event is polled from the next tick on.
     */
    class PositionPollTimer extends CountDownTimer {

        private boolean running;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *   {@link #start()} until the countdown is done and {@link #onFinish()}
         *   is called.
         * @param countDownInterval The interval along the way to receive
         *   {@link #onTick(long)} callbacks.
         */
        public PositionPollTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void startTimer() {
            // Sets running and starts the countdown. stopTimer and onFinish clear running again.
            running = true;
            super.start();
        }

        public void stopTimer() {
            this.running = false;
            super.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            requestRealTimePosition(currentLine.getLineId());
        }

        @Override
        public void onFinish() {
            this.running = false;
        }
    }

    private void showMarkerInfo(Marker marker) {
        // Only markers whose extra info has MARKER_TITLE get a window. Any open window is hidden
        // first, so at most one window shows.
        Bundle bundle = marker.getExtraInfo();
        if(bundle != null && bundle.getString("MARKER_TITLE", null) != null){
            baiduMap.hideInfoWindow();
            // The location marker's bundle has no MARKER_HEIGHT, so borderPadding is used as its
            // height.
            int markerHeight = bundle.getInt("MARKER_HEIGHT", borderPadding);
            infoWindow = new ShuttleInfoWindow(View.inflate(getActivity(), R.layout.view_pop_view, null), marker.getPosition(), markerHeight);
            infoWindow.setContent(bundle.getString("MARKER_TITLE", null));
            baiduMap.showInfoWindow(infoWindow);
        }
    }
}

/*
 * Runs the shuttle home screen: it builds a map/list page switch with FragmentSwitchController,
 * puts that switch's view into the action bar, and turns page actions into network requests and
 * new screens. Page actions arrive through actionListener, where id 2 starts a ticket purchase, 1
 * opens a line page, 3 reloads the line list and 4 shows a bought ticket. Event-bus handlers feed
 * results back: location fixes and refunds ask for the line list, list results store the list
 * timestamp and restart position polling, and response events clear the in-flight request fields
 * so a later request can go out. Between onStart and onStop a PositionPoller asks for live bus
 * positions about every three seconds.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.MyProfileItemActivity;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.AccountEvent;
import cn.com.calvelor.www.event.FinishAllActivityEvent;
import cn.com.calvelor.www.event.LocationEvent;
import cn.com.calvelor.www.event.ShuttleActionEvent;
import cn.com.calvelor.www.event.ShuttleLineListEvent;
import cn.com.calvelor.www.event.ShuttleRealTimePositionResponseEvent;
import cn.com.calvelor.www.event.ShuttleTicketCloseEvent;
import cn.com.calvelor.www.features.DisplayShuttleTicket;
import cn.com.calvelor.www.features.config.ConfigVersion;
import cn.com.calvelor.www.features.events.ShowTicketEvent;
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
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.utils.NormenexViewUtils;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import yolu.tools.log.L;
import yolu.tools.utils.DeviceUtils;
import yolu.tools.volley.Request;

/**
 * 班车主页 ShuttleMainFragment
 */
public class ShuttleMainFragment extends InteractiveDataFragment {

    /**
     * The buy action sends a contract request only while this is null; onResume sets it back to
     * null.
     */
    private Request buyRequest = null; // 准备购票请求
    /**
     * Non-null while a line-list request is pending, which blocks a duplicate in
     * requestShuttleLineList; cleared by a ShuttleLineList or ShuttleLineListEvent and in
     * onResume.
     */
    private Request lineListRequest; // 获取线路列表请求
    /**
     * Same guard for live-position requests; cleared by ShuttleRealTimePositionResponseEvent, so
     * each poll tick sends nothing until the previous response has come back.
     */
    private Request positionRequest; // 获取实时位置请求
    /**
     * Stays null until the first LocationEvent with a fix, so list or position requests sent
     * before that carry a null location.
     */
    private Location location;
    /**
     * Non-null after the line page was opened, which stops a second tap from opening it again;
     * onResume clears it when the user comes back.
     */
    private Intent profileIntent;
    private Resources resources; // 资源引用

    private FragmentSwitchController switchController; // 切换控制器
    private View actionBarView; // 切换view
    private int pendingIndex = 0; // 待切换的页面index

    public static final String ARGUMENT_SELECT_INDEX = "argument_select_index";

    private LineManager lineManager; // 班车业务管理器
    /**
     * Sent with each line-list request and replaced by the timestamp of each received
     * ShuttleLineList; starts at 0 before the first list.
     */
    private long lineListTimestamp = 0; // 班车线路列表请求时间戳
    private String uid;
    /**
     * Static, so every instance of this fragment shares one counter; it is post-incremented, so
     * the first position request carries 0.
     */
    private static int requestCounter = 0;

    /**
     * Last action id given to actionListener; when an AccountEvent reports complete, ids 2 and
     * R.id.show_tickets lead to a line-list reload, and the field is then reset to 0.
     */
    private int pendingActionType = 0; // 需要用户进行下一步操作的行为操作
    private ShuttleLine selectedLine = null; // 按钮选中的目标线路

    private static final String REAL_TIME_POSITION_KEY = "shuttle_real_time_postion";

    /**
     * Created lazily by startPositionPolling and set to null in onStop, so each onStart gets a
     * fresh poller.
     */
    private PositionPoller positionPoller;
    private ShuttleTicketWindow ticketWindow;

    /**
     * True from onStop until the next onStart; while it is true startPositionPolling does nothing,
     * so a list arriving in the background does not restart polling.
     */
    private boolean paused = false; // 是否已经离开了当前fragment

    /**
     * 注册事件总线并准备加载框
     *
     * @param savedInstanceState 当前状态
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's life; onDestroyView unregisters it.
        getEventBus().register(this);
        loadingDialog();
        Bundle extras = getArguments();
        if (extras == null) {
            // 没有传递参数的恢复
        }
    }

    /**
     * Receives page actions from the switch controller's pages; the id and line are stored first
     * so an AccountEvent can act on them later.
     */
    private OnActionListener actionListener = new OnActionListener() {

        @Override
        public void onAction(int actionId, ShuttleLine line) {
            pendingActionType = actionId;
            selectedLine = line;
            // Buying needs the network; without it only a toast is shown. The loading dialog is
            // shown once the request is sent and is dismissed in the response handler.
            if (2 == actionId) { //请求购票
                if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                    NormenexViewUtils.showToast(getActivity(), getString(R.string.network_isnot_available));
                } else {
                    ContractManager contractManager = getContractManager();
                    if (buyRequest == null) {
                        contractManager.createContractShuttle(line.getLineId(), new NormenexRequestListener() {
                            @Override
                            public void onResponse(Object result, AttachData attach, NormenexError error) {
                                handleContractResponse((PaymentContract) result, attach, error);
                            }

                            // Shared by the new-contract path and the existing-order summary path
                            // below, so both end on the payment screen the same way; a returned
                            // contract is checked first and the error is only read when there is
                            // none.
                            public void handleContractResponse(PaymentContract contract, AttachData attach, NormenexError error) {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                if (contract != null) {
                                    // The contract and the tapped line go to ShuttlePaymentTool as
                                    // serializable extras under the keys "PaymentContract" and
                                    // "ShuttleLine".
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("PaymentContract", contract);
                                    bundle.putSerializable("ShuttleLine", line);
                                    Intent payIntent = new Intent(getActivity(), ShuttlePaymentTool.class);
                                    payIntent.putExtras(bundle);
                                    startActivity(payIntent);
                                } else if (error != null) {

                                    // -20001 means an unpaid order already exists. The positive
                                    // button loads that order by its contract_id and goes on to
                                    // payment; the negative button cancels it. With no contract_id
                                    // in the error data, neither choice sends a request.
                                    if (-20001 == error.getCode()) { // 已经有了订单信息
                                        new ConfirmDialogBuilder(getActivity())
                                                .msg(error.getMessage()).titleEnabled(false).cancelable(false)
                                                .positive(R.string.go_pay_text).negative(R.string.order_cancel_text)
                                                .show(new ConfirmDialogCallback() {
                                                    @Override
                                                    public boolean onConfirmDialogCallback(boolean ok) {
                                                        final String contractId = error.getParamFromData("contract_id");
                                                        if (contractId != null) {
                                                            ContractManager contractManager = getContractManager();
                                                            if (!ok) { //如果选择了取消订单的行为
                                                                contractManager.contractCancelPay(contractId, new NormenexRequestListener() {
                                                                    @Override
                                                                    public void onResponse(Object result, AttachData attach, NormenexError error) {
                                                                        handleCancelResponse((String) result, attach, error);
                                                                    }

                                                                    // Dismisses the loading dialog shown after the
                                                                    // cancel request, then reports success when a result
                                                                    // came back, or else the error message.
                                                                    public void handleCancelResponse(String result, AttachData attach, NormenexError error) {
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
                                                            } else { // 去支付
                                                                // Loads the summary of the existing order and passes
                                                                // it to the same handler as a new contract, which
                                                                // opens payment.
                                                                contractManager.getContractSummary(contractId, new NormenexRequestListener() {
                                                                    @Override
                                                                    public void onResponse(Object result, AttachData attach, NormenexError error) {
                                                                        handleContractResponse((PaymentContract) result, attach, error);
                                                                    }
                                                                });
                                                            }
                                                            // The loading dialog is shown only when a
                                                            // contract_id was found and one of the two requests
                                                            // was sent.
                                                            dialog.show();
                                                        }
                                                        return true;
                                                    }
                                                });
                                    } else if (error.getCode() == -1) {
                                        // For code -1 the line list is reloaded before the message
                                        // is shown.
                                        requestShuttleLineList();
                                        ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                                    } else if (error.getCode() != 500) {
                                        // Every other code except 500 shows the server message;
                                        // code 500 shows nothing here.
                                        ToastUtil.getInstance().showToastLong(getActivity(), error.getMessage());
                                    }
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            } else if (1 == actionId) { // 请求显示专线
                // Opens MyProfileItemActivity hosting ShuttleMapSpecialLineFragment for the tapped
                // line; the null check keeps a double tap from opening it twice.
                if (profileIntent == null && isAdded()) {
                    profileIntent = new Intent(getActivity(), MyProfileItemActivity.class);
                    profileIntent.putExtra("fragment_intent", ShuttleMapSpecialLineFragment.class.getName());
                    profileIntent.putExtra("finish_when_no_intent", false);
                    profileIntent.putExtra("ARGUMENT_SHUTTLE_LINE", line);
                    startActivity(profileIntent);
                }
            } else if (3 == actionId) { // 获取班车列表
                requestShuttleLineList();
            } else if (4 == actionId) { // 显示已购车票
                // Shows the ticket for the line through a DisplayShuttleTicket dialog; no request
                // is sent from here.
                DisplayShuttleTicket ticketDialog = new DisplayShuttleTicket(getActivity());
                ticketDialog.display(line);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true); // 设置有选项菜单
        // Inflate the  layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_simple_framelayout, container, false);
        resources = getResources();
        // Titles and fragment class names are passed in the same order, map then list, and each
        // page receives actionListener.
        String[] tabTitles = {resources.getString(R.string.label_map), resources.getString(R.string.label_list)};
        String mapFragment = ShuttleMapFragment.class.getName();
        String listFragment = ShuttleBusListFragment.class.getName();
        switchController = new FragmentSwitchController(tabTitles, getActivity(), getFragmentManager(), R.id.simple_frame_layout, actionListener, mapFragment, listFragment);
        // The switch view is built here but only set on the action bar in onActivityCreated.
        actionBarView = switchController.customActionBarView(inflater, container);
        return rootView;
    }

    @Subscribe
    public void onEvent(ShowTicketEvent event) {
        // The event data is cast to ShuttleTicket; other data would throw ClassCastException.
        ShuttleTicket ticket = (ShuttleTicket) event.getEventData();
        DisplayShuttleTicket ticketDialog = new DisplayShuttleTicket(getActivity());
        ticketDialog.display(ticket);
    }

    // 使actionbar支持当前的页面
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a NormenexActivity and the application is a NormenexApplication; any other
        // host throws ClassCastException. actionBarView comes from onCreateView, which runs before
        // this.
        ActionBar actionBar = ((NormenexActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true); // 启用当前的 自定义View
            actionBar.setCustomView(actionBarView); // 设置切换view
        }

        Account account = getAccountManager().getAccount();
        // uid stays null when no one is signed in and is sent as-is with position requests.
        uid = (account == null ? null : account.getUid());
        // lineManager is set here, so list and position requests depend on onActivityCreated
        // having run.
        lineManager = getLineManager();
        switchController.initActionContent();
        NormenexApplication application = (NormenexApplication) getActivity().getApplicationContext();
        ConfigVersion configVersion = application.getConfigVersion();
        // The shuttle switch value from the app's config is handed to the controller after
        // initActionContent has run.
        switchController.switchActionBar(configVersion.getShuttleSwitch());
    }

    @Override
    public boolean onBackEvent() {
        // Back always closes the host activity and reports the event as handled.
        getActivity().finish();
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers the index-0 page's controller on this fragment's bus on every start, so it
        // gets payment and action events.
        if (switchController.getFragment(0) instanceof ShuttleActionListener) {
            ((ShuttleActionListener) switchController.getFragment(0)).registerEventBus(getEventBus());
        }

        // paused must be cleared first, or startPositionPolling would do nothing.
        paused = false;
        startPositionPolling(); // 启动轮循直到当前页面停止
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the request guards and the page-open marker so fields left from before the pause
        // do not block new requests.
        lineListRequest = null;
        profileIntent = null;
        buyRequest = null;
        // Only a pending R.id.show_tickets action is dropped on resume; a pending buy (2) is kept
        // for a later AccountEvent.
        if (pendingActionType == R.id.show_tickets) {
            pendingActionType = 0;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (positionPoller != null) {
            // Cancels the timer so no ticks and position requests run while the fragment is
            // stopped.
            positionPoller.stopPolling();
        }
        positionPoller = null; // 释放轮循请求
        paused = true; // 配置为已经停止
    }

    @Override
    public void onDestroyView() {
        // Unregisters this fragment; the index-0 page unregisters its controller in its own onDestroyView.
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ShuttleLineList list) {
        // Also handles the empty list posted when offline; either way the list guard is cleared
        // and polling resumes if it had stopped.
        this.lineListTimestamp = list.getTimestamp();
        lineListRequest = null;
        startPositionPolling();
    }

    // 启动轮询控制器
    private void startPositionPolling() {
        if (!paused) {
            if (positionPoller == null) {
                // 86,400,000 ms is 24 hours in total with a tick every 3,000 ms, about 28,800
                // ticks; after that onFinish marks it stopped and the next list result starts it
                // again.
                positionPoller = new PositionPoller(86400000L, 3000L);
                positionPoller.startPolling();
            } else {
                // An existing poller is restarted only if it is not running, so a running
                // countdown is not reset by each list result.
                if (!positionPoller.isRunning()) {
                    positionPoller.startPolling();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(ShuttleLineListEvent event) {
        lineListRequest = null;
        if (event.getError() != null) {
            // Shows the event's error message, falling back to the error_system string.
            NormenexViewUtils.showToast(getActivity(), event.getErrorMessage(getString(R.string.error_system)));
        }
    }

    @Subscribe
    public void onEvent(ShuttleRealTimePositionResponseEvent event) {
        positionRequest = null;
    }

    @Subscribe
    public void onEvent(ShuttleActionEvent event) {
        switch (event.getActionType()) {
            case ticketRefunded:
                // A refunded ticket changes line data, so the list is fetched again.
                requestShuttleLineList();
                break;
        }
    }

    @Subscribe
    public void onEvent(LocationEvent event) {
        LocationBean myLocationBean = event.getLocationBean();
        // With no fix the list is still requested, but only when the network is up; no location
        // object is created.
        if (myLocationBean == null) {
            if (DeviceUtils.isNetworkAvailable(getActivity())) {
                requestShuttleLineList();
            }
        } else {
            // Only the first fix creates the location and requests the list; later fixes just
            // update its coordinates and name, which the next list or position request sends.
            if (location == null) {
                location = new Location();
                location.setLat(myLocationBean.getLatitude());
                location.setLng(myLocationBean.getLongitude());
                location.setName(myLocationBean.getLocName());
                requestShuttleLineList();
            }
            location.setLat(myLocationBean.getLatitude());
            location.setLng(myLocationBean.getLongitude());
            location.setName(myLocationBean.getLocName());
        }
    }

    @Subscribe
    public void onEvent(ShuttleTicketCloseEvent event) {
        switch (event.getCloseType()) {
            case removed:
                // Only the removed close type clears ticketWindow; other types leave it.
                ticketWindow = null;
                break;
        }
    }

    @Subscribe
    public void onEventMainThread(FinishAllActivityEvent event) {
        // Only action 0 dismisses the loading dialog, and only while it is showing.
        if ((0 == event.getEventAction()) && (dialog != null) && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Subscribe
    public void onEvent(AccountEvent event) {
        switch (event.getAccountStatus()) {
            case complete:
                // After sign-in completes, a pending buy or show-tickets action reloads the list
                // through action 3 rather than repeating the original action.
                switch (pendingActionType) {
                    case 2:
                    case R.id.show_tickets:
                        actionListener.onAction(3, selectedLine);
                        break;
                }
                pendingActionType = 0;
                break;
        }
    }

    // 拿到线路列表
    private void requestShuttleLineList() {
        // Nothing is sent once the fragment is detached.
        if (isAdded()) {
            if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                // Offline, an empty ShuttleLineList is posted; this fragment's own handler then
                // receives it, takes its timestamp and restarts polling.
                getEventBus().post(new ShuttleLineList()); // 发送空列表
            } else {
                if (lineListRequest == null) {
                    lineListRequest = lineManager.getShuttleLineList(lineListTimestamp, location);
                }
            }
        }
    }

    // 请求实时位置信息
    private void requestRealTimePosition(String pollParam) {
        L.get().d("try to get shuttle real time position list");
        // Skipped when detached or offline; that tick is simply lost and the next one tries again.
        if (isAdded() && DeviceUtils.isNetworkAvailable(getActivity())) {
            if (positionRequest == null) {
                // The shared counter is passed and then incremented, so successive requests carry
                // 0, 1, 2 and so on.
                positionRequest = lineManager.getShuttleRealTimePosition(uid, pollParam, location, requestCounter++);
            }
        }
    }

    // 释放当前的controller
    public void unregisterController() {
        // Reverses the registration made in onStart for the index-0 page's controller.
        if (switchController.getFragment(0) instanceof ShuttleActionListener) {
            ((ShuttleActionListener) switchController.getFragment(0)).unregisterEventBus(getEventBus());
        }
    }

    // 班车实时坐标
    class PositionPoller extends CountDownTimer {

        /**
         * Kept here because CountDownTimer itself does not report whether it is counting; set by
         * startPolling and cleared by stopPolling and onFinish.
         */
        private boolean running; // 是否正在计时

        /**
         * Sent with every position request; it stays null unless setPollParam is called.
         */
        private String pollParam = null;

        public PositionPoller(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setPollParam(String param) {
            this.pollParam = param;
        }

        public boolean isRunning() {
            return running;
        }

        public void startPolling() {
            running = true;
            // CountDownTimer.start begins the countdown from its full length again.
            super.start();
        }

        public void stopPolling() {
            running = false;
            super.cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick asks for positions, but requestRealTimePosition sends nothing while the
            // previous request is still pending.
            requestRealTimePosition(pollParam);
        }

        @Override
        public void onFinish() {
            // Cleared so startPositionPolling can start the finished timer again.
            running = false;
        }
    }
}

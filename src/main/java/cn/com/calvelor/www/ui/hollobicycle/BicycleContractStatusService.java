/*
 * Keeps the unpaid-contract check running while any component holds a binding to this service.
 * Binding creates a ContractStatusListener and registers it on the event bus. Unbinding
 * unregisters it. Heartbeat, login, connect and disconnect events each lead to refreshIfLoggedIn.
 * That method runs an UnpayContractQuery only when an account with a non-empty uid exists. A
 * response whose lock flag is 1 is copied into a BicycleLockInfo and opens BicycleLockedActivity.
 * startTracking and stopTracking must be paired, because both use the same static connection.
 */
package cn.com.calvelor.www.ui.hollobicycle;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.manager.AccountDataManager;
import cn.com.calvelor.www.data.model.BicycleLockInfo;
import cn.com.calvelor.www.http.response.BicycleQueryUnpayContractResponse;
import cn.com.calvelor.www.ui.event.ConnectedEvent;
import cn.com.calvelor.www.ui.event.ConnectedEventHandler;
import cn.com.calvelor.www.ui.event.DisconnectedEvent;
import cn.com.calvelor.www.ui.event.DisconnectedEventHandler;
import cn.com.calvelor.www.ui.event.HeartEvent;
import cn.com.calvelor.www.ui.event.HeartEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleLockedActivity;
import cn.com.calvelor.www.util.EventBusUtil;

import rx.Subscription;
import rx.functions.Action1;

/**
 * @describe 共享单车合同状态服务，可以自由绑定和取消绑定
 */
public class BicycleContractStatusService extends Service {
    /**
     * Replaced on every onBind call; onUnbind unregisters whichever listener was created last.
     */
    private ContractStatusListener tracker;
    /**
     * Static so that startTracking and stopTracking pass the same instance, as unbindService
     * requires. Its callbacks do nothing: the binding matters only because it triggers onBind and
     * onUnbind.
     */
    public static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The listener gets the application context, so the activity it may launch does not depend
        // on the binding caller's lifetime.
        tracker = new ContractStatusListener(getApplicationContext());
        tracker.register();
        // No binder is handed back; callers cannot talk to the service directly.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (tracker != null) {
            tracker.unregister();
        }
        return true;
    }

    public static void startTracking(Context context) {
        // BIND_AUTO_CREATE creates the service if it is not running, which in turn calls onBind.
        context.bindService(new Intent(context, BicycleContractStatusService.class), connection, BIND_AUTO_CREATE);
    }

    public static void stopTracking(Context context) {
        // Must follow a startTracking call, since unbindService throws IllegalArgumentException
        // for a connection that is not bound.
        context.unbindService(connection);
    }

    /**
     * @describe 自行车合同状态监听器
     */
    public class ContractStatusListener implements HeartEventHandler, LoginEventHandler, ConnectedEventHandler, DisconnectedEventHandler {
        private Context context;
        private UnpayContractQuery query;
        /**
         * Starts at 0, so the first heartbeat can never trigger a query; it only records the
         * status.
         */
        private int lastBicycleStatus;

        ContractStatusListener(Context context) {
            this.context = context;
            query = new UnpayContractQuery(context);
        }

        public void register() {
            EventBusUtil.register(this);
        }

        public void unregister() {
            EventBusUtil.unregister(this);
        }

        // 自行车状态由3变为2时查询是否有未支付的合同
        @Override
        public void onHeartEvent(HeartEvent heartEvent) {
            // Fires only on the step from 3 to 2 between consecutive heartbeats: 3 then 2 queries,
            // while 2 then 2 or 1 then 2 do not.
            if (lastBicycleStatus == 3 && heartEvent.getHeart().getBicycle() == 2) {
                refreshIfLoggedIn();
            }
            // Stored after the check, so the next event compares against this heartbeat's status.
            lastBicycleStatus = heartEvent.getHeart().getBicycle();
        }

        @Override
        public void onLoginEvent(LoginEvent loginEvent) {
            // Login, connect and disconnect refresh unconditionally, apart from the login check.
            refreshIfLoggedIn();
        }

        @Override
        public void onConnectedEvent(ConnectedEvent connectedEvent) {
            refreshIfLoggedIn();
        }

        @Override
        public void onDisconnectedEvent(DisconnectedEvent disconnectedEvent) {
            refreshIfLoggedIn();
        }

        private void refreshIfLoggedIn() {
            AccountDataManager accountDataManager = BaseApplication.getAppComponent().accountDataManager();
            // Each link is checked for null in turn; a logged-out user or an empty uid skips the
            // query entirely.
            if (accountDataManager.getAccount() != null
                    && accountDataManager.getAccount().getUser() != null
                    && !TextUtils.isEmpty(accountDataManager.getAccount().getUser().getUid())) {
                query.queryUnpayContract();
            }
        }
    }

    /**
     * Holds at most one live subscription, so overlapping triggers do not start parallel requests.
     */
    private class UnpayContractQuery {
        private Context context;
        private Subscription subscription;

        private UnpayContractQuery(Context context) {
            this.context = context;
        }

        /**
         * @desc call查询接口,
         * 在查询到锁车的状态之后,跳转到指定的页面
         */
        private void queryUnpayContract() {
            // A call made while a request is still subscribed is dropped rather than queued.
            if (subscription == null || subscription.isUnsubscribed()) {
                subscription = BaseApplication.getAppComponent().bicycleDataManager().queryUnpayContract()
                        .subscribe(new Action1<BicycleQueryUnpayContractResponse>() {
                            @Override
                            public void call(BicycleQueryUnpayContractResponse response) {
                                handleResponse(response);
                            }

                            public void handleResponse(BicycleQueryUnpayContractResponse response) {
                                if (response != null) {
                                    // Only the value 1 opens the locked screen; any other non-null
                                    // response just ends the subscription.
                                    if (response.getBicycleLocked() == 1) {
                                        BicycleLockInfo bicycleLockInfo = new BicycleLockInfo();
                                        bicycleLockInfo.setState(response.getBicycleLocked());
                                        bicycleLockInfo.setBalance(response.getBalance());
                                        bicycleLockInfo.setCharge(response.getCharge());

                                        // The activity's own static flag blocks a second screen
                                        // while one is already open.
                                        BicycleLockedActivity.launch(context, bicycleLockInfo);
                                    }
                                    // Unsubscribing here lets the next trigger pass the guard in
                                    // queryUnpayContract.
                                    cancel();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                handleError(e);
                            }

                            public void handleError(Throwable e) {
                                // Cancelled before logging, so a later event can retry the query.
                                cancel();
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        }

        /**
         * Only a still-active subscription is unsubscribed; null or finished ones are left as they
         * are.
         */
        private void cancel() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}

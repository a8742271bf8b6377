/*
 * Routes the result of a bicycle scan screen. A scanned QR code or a typed bicycle code is
 * checked, then sent to a shuttle ticket purchase, to a deposit, payment or in-use screen, or to
 * an unlock request. Both unlock paths read the last known location and ask the user to confirm in
 * a dialog. They then call the bicycle data manager and, on success, open the unlock handling
 * screen. The presenter is registered on the event bus while a view is attached, and the
 * StartEvent it posts after a successful unlock makes it finish the hosting activity. mContext is
 * cast to Activity in several places, so the attached context must be an activity.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.presenter.HomePresenter2;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BadgeManager;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.manager.HomeDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.ShuttlePaymentContractBean;
import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.data.remote.DataResponse;
import cn.com.calvelor.www.http.request.BicycleUnlockRequest;
import cn.com.calvelor.www.http.response.ContractResponse;
import cn.com.calvelor.www.ui.event.StartEventHandler;
import cn.com.calvelor.www.ui.event.StartEvent;
import cn.com.calvelor.www.ui.common.dialogs.NormalDialog;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleChargingActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleLockedActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleUnlockHandleActivity;
import cn.com.calvelor.www.ui.hollobicycle.blelock.LockInfoResponse;
import cn.com.calvelor.www.ui.hollobus.activity.BusQuickBuyTicketActivity;
import cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity;
import cn.com.calvelor.www.ui.profile.fragment.NormenexBicycleDepositFragment;
import cn.com.calvelor.www.ui.shuttlebus.dialog.ShuttleScanCodePayDialog;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.ToastUtil;

import com.baidu.location.BDLocation;
import com.fenrovio.baidu.LocationManager;
import normenex.android.blelibrary.BluetoothUtils;

import javax.inject.Inject;

import rx.functions.Action1;

public class BicycleScanPresenter extends RxPresenter implements ChargingContract.ChargingPresenter, StartEventHandler {

    private BicycleDataManager bicycleManager;

    private HomeDataManager homeManager;
    private ConfigDataManager configManager;
    private BadgeManager badgeManager;

    /**
     * Takes all four managers by injection; none is null-checked here, and the scan and unlock
     * paths dereference them directly.
     */
    @Inject
    public BicycleScanPresenter(BicycleDataManager bicycleManager, HomeDataManager homeManager, ConfigDataManager configManager, BadgeManager badgeManager) {
        this.configManager = configManager;
        this.bicycleManager = bicycleManager;
        this.homeManager = homeManager;
        this.badgeManager = badgeManager;
    }

    /**
     * Casts to ChargingView, so attaching any other view type throws ClassCastException before the
     * event bus registration happens.
     */
    @Override
    public void attachView(BaseContractView baseContractView, Context context) {
        bindView((ChargingContract.ChargingView) baseContractView, context);
    }

    public void bindView(ChargingContract.ChargingView chargingContractView, Context context) {
        // Registering before the base attach lets onStartEvent be received for the whole time a
        // view is attached; detachView undoes this registration.
        EventBusUtil.register(this);
        super.attachView(chargingContractView, context);
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
    }

    /**
     * Reached through the StartEvent posted after a successful unlock, so the hosting activity
     * closes once the unlock handling screen has been started.
     */
    @Override
    public void onStartEvent(StartEvent event) {
        ((Activity) mContext).finish();
    }

    @Override
    public void loadChargingOrder(String bicycleId) {
        // Only a code of exactly 10 characters passes; null, shorter or longer input shows the
        // error and sends no request. For example, a 9 character code stops here.
        if (bicycleId == null || bicycleId.length() != 10) {
            ((ChargingContract.ChargingView) mView).showError("请输入完整车身编码!");
            return;
        }
        // The network is checked before the location or any dialog, so an offline user sees only
        // this error.
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            ((ChargingContract.ChargingView) mView).showError("请开启您的网络，稍后再试!");
        } else {
            unlockByBicycleId(bicycleId);
        }
    }

    /**
     * Acts only when the device supports Bluetooth and it is switched off; if Bluetooth is
     * unsupported or already on, the method does nothing.
     */
    @Override
    public void startCharging() {
        //请打开蓝牙
        if (BluetoothUtils.isBluetoothSupported(mContext) && !BluetoothUtils.isBluetoothEnabled(mContext)) {
            NormalDialog dialog = new NormalDialog(mContext, NormalDialog.DialogMode.SELECT);
            dialog.setTitle(R.string.hollobicycle_prompt);
            dialog.setMessageRes(R.string.hollobicycle_text_1);
            dialog.setNegativeRes(R.string.hollobicycle_cancel);
            dialog.setConfirmRes(R.string.hollobicycle_set);
            dialog.setMessageGravity(NormalDialog.TextGravity.GRAVITY_CENTER);
            dialog.setOnActionListener(new NormalDialog.ActionListener() {
                @Override
                public void onAction(Dialog dialog, NormalDialog.ButtonType buttonType) {
                    dialog.dismiss();
                    if (buttonType == NormalDialog.ButtonType.POSITIVE) {
                        BluetoothUtils.enableBluetooth((Activity) mContext, 1);
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void saveChargingOrder(String qrCode) {

        // The configured prefix is tested first, so a code that matches both this prefix and the
        // bicycle scheme goes to the ticket purchase.
        String shuttleQrCode = configManager.getQrCode();
        if (!TextUtils.isEmpty(qrCode)) {
            // The emptiness check keeps a missing configured prefix from matching every scanned
            // code.
            if (!TextUtils.isEmpty(shuttleQrCode) && qrCode.startsWith(shuttleQrCode)) {
                purchaseTicket(qrCode);
            } else if (qrCode.startsWith("ss://bicycle")) {
                // Bicycle codes are refused unless the home presenter flag says the bicycle tab
                // exists; the view is reset so scanning can go on.
                if (!HomePresenter2.hasBicycleTab) {
                    ToastUtil.shortShow("无效的二维码！");
                    ((ChargingContract.ChargingView) (this.mView)).resetState();
                } else {

                    // A verify status of 0 sends the user to the deposit page instead of
                    // unlocking; getAccount and getBicycle are used without null checks.
                    if (homeManager.getAccount().getBicycle().getVerifyStatus() == 0) {//未缴纳押金
                        ProfileUniversalActivity.start(mContext, NormenexBicycleDepositFragment.class.getName());
                    } else {//已缴纳押金
                        // Stays 0 when no badge entity is cached, which falls through to the
                        // unlock branch.
                        int bicycleStatus = 0;

                        if (badgeManager.getBadgeEntity() != null) {
                            bicycleStatus = badgeManager.getBadgeEntity().getBicycle();
                        }

                        // Statuses 3 and 2 open screens for an existing order instead of
                        // unlocking; any other value, such as 0 or 1, starts a new unlock.
                        if (bicycleStatus == 3) {//待支付
                            BicycleChargingActivity.start(mContext);
                        } else if (bicycleStatus == 2) {//在用车
                            BicycleLockedActivity.launch(mContext);
                        } else {//启动扫码
                            unlockFromQrCode(qrCode);
                        }

                    }
                }
            } else {
                ToastUtil.shortShow("未知的二维码！");
                ((ChargingContract.ChargingView) (this.mView)).resetState();
            }
        } else {
            ToastUtil.shortShow("无效的二维码！");
            ((ChargingContract.ChargingView) (this.mView)).resetState();
        }
    }

    /**
     * Sends the whole scanned code to the home manager; the runtime type of the response decides
     * which payment screen opens.
     */
    private void purchaseTicket(String qrCode) {
        //购票并缴费

        homeManager.buyTicket(qrCode).subscribe(new Action1<DataResponse>() {
                    @Override
                    public void call(DataResponse response) {
                        onPurchaseSuccess(response);
                    }

                    public void onPurchaseSuccess(DataResponse response) {
                        // Drops the response when it is null or the context has been cleared.
                        if (response == null || mContext == null) {
                            return;
                        }

                        // The activity is finished even when the response is neither type, so no
                        // payment screen opens but the scan screen still closes.
                        if (response instanceof ContractResponse) {
                            ContractResponse shuttleContractBean = (ContractResponse) response;
                            BusQuickBuyTicketActivity.start(mContext, shuttleContractBean);
                        } else if (response instanceof ShuttlePaymentContractBean) {
                            ShuttlePaymentContractBean shuttlePaymentContractBean = (ShuttlePaymentContractBean) response;
                            ShuttleScanCodePayDialog.start(mContext, shuttlePaymentContractBean);
                        }
                        ((Activity) mContext).finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onPurchaseError(throwable);
                    }

                    public void onPurchaseError(Throwable e) {
                        if (e != null && isViewAttached()) {
                            e.printStackTrace();
                            // An ApiException with code -10001 shows no toast; every other
                            // ApiException and any other error shows its message.
                            if (e instanceof ApiException) {
                                if (((ApiException) e).getErrCode() != -10001)//业务异常,显示服务器返回的message
                                    ToastUtil.shortShow(e.getMessage());
                            } else {
                                ToastUtil.shortShow(e.getMessage());
                            }
                        }

                        // Resets the view whenever mView is non-null, even if it is no longer
                        // attached, so a failed purchase lets scanning continue.
                        if (mView != null) {
                            ((ChargingContract.ChargingView) (BicycleScanPresenter.this.mView)).resetState();
                        }
                    }
                }
        );
    }

    private void unlockFromQrCode(String qrCode) {
        if (!DeviceUtils.isNetworkAvailable(mContext)) {
            ToastUtil.show("请开启您的网络，稍后再试!");
            ((ChargingContract.ChargingView) mView).resetState();
        } else {
            String str = qrCode.substring(qrCode.indexOf("=") + 1);
            unlockByLockId(str);
        }
    }

    public void unlockByLockId(String lockId) {
        // With no location fix, getCurrentLocation has already shown its own dialog, so this
        // method just returns. Otherwise the fix is captured by the listener and sent as it was
        // when the dialog opened.
        LocationBean location = getCurrentLocation();
        if (location == null) {
            return;
        }
        NormalDialog dialog = new NormalDialog(mContext, NormalDialog.DialogMode.SELECT);
        dialog.setTitleText("提示");
        dialog.setMessageText("确认解锁车辆，成功解锁后，将开始计算费用");
        dialog.setNegativeText("取消");
        dialog.setConfirmText("确定");
        dialog.setMessageGravity(NormalDialog.TextGravity.GRAVITY_CENTER);
        dialog.setOnActionListener(new NormalDialog.ActionListener() {
            @Override
            public void onAction(Dialog dialog, NormalDialog.ButtonType buttonType) {
                dialog.dismiss();
                if (buttonType == NormalDialog.ButtonType.POSITIVE) {
                    BicycleUnlockRequest request = new BicycleUnlockRequest();
                    request.setLockId(lockId);
                    request.setLocation(location);
                    // Only the lock id is sent; unlockByBicycleId sends the opposite pair, a null
                    // lock id with a bicycle id.
                    request.setBicycleId(null);
                    bicycleManager.bicycleUnlock(request).subscribe(new Action1<LockInfoResponse>() {
                                @Override
                                public void call(LockInfoResponse response) {
                                    onUnlockSuccess(response);
                                }

                                public void onUnlockSuccess(LockInfoResponse response) {
                                    // Success opens the unlock handling screen and posts
                                    // StartEvent, which onStartEvent turns into finishing this
                                    // activity.
                                    if (isViewAttached()) {
                                        BicycleUnlockHandleActivity.start(mContext, response);
                                        EventBusUtil.post(new StartEvent());
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    onUnlockError(throwable);
                                }

                                public void onUnlockError(Throwable e) {
                                    // Errors toast a non-empty message and reset the view; the
                                    // cancel branch below also resets it, so the scanner is usable
                                    // again.
                                    if (isViewAttached()) {
                                        if (!TextUtils.isEmpty(e.getMessage())) {
                                            ToastUtil.show(e.getMessage());
                                        }
                                        ((ChargingContract.ChargingView) BicycleScanPresenter.this.mView).resetState();
                                    }
                                }
                            }
                    );
                } else {
                    ((ChargingContract.ChargingView) BicycleScanPresenter.this.mView).resetState();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same confirm-then-request flow as unlockByLockId but keyed by the typed bicycle id; unlike
     * that method, the view state is left as is on error or cancel.
     */
    public void unlockByBicycleId(String bicycleId) {
        LocationBean location = getCurrentLocation();
        if (location == null) {
            return;
        }
        NormalDialog dialog = new NormalDialog(mContext, NormalDialog.DialogMode.SELECT);
        dialog.setTitleText("提示");
        dialog.setMessageText("确认解锁车辆，成功解锁后，将开始计算费用");
        dialog.setNegativeText("取消");
        dialog.setConfirmText("确定");
        dialog.setMessageGravity(NormalDialog.TextGravity.GRAVITY_CENTER);
        dialog.setOnActionListener(new NormalDialog.ActionListener() {
            @Override
            public void onAction(Dialog dialog, NormalDialog.ButtonType buttonType) {
                dialog.dismiss();
                if (buttonType == NormalDialog.ButtonType.POSITIVE) {
                    BicycleUnlockRequest request = new BicycleUnlockRequest();
                    request.setLockId(null);
                    request.setLocation(location);
                    request.setBicycleId(bicycleId);
                    bicycleManager.bicycleUnlock(request).subscribe(new Action1<LockInfoResponse>() {
                        @Override
                        public void call(LockInfoResponse response) {
                            onUnlockSuccess(response);
                        }

                        public void onUnlockSuccess(LockInfoResponse response) {
                            if (isViewAttached()) {
                                BicycleUnlockHandleActivity.start(mContext, response);
                                EventBusUtil.post(new StartEvent());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onUnlockError(throwable);
                        }

                        public void onUnlockError(Throwable e) {
                            if (isViewAttached()) {
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    ToastUtil.show(e.getMessage());
                                }
                            }

                        }
                    });
                }
            }
        });
        dialog.show();
    }

    /*获取当前定位信息*/
    private LocationBean getCurrentLocation() {
        LocationBean location = null;
        // Uses only the last cached fix and makes no new location request here, so if no fix was
        // ever obtained the method returns null.
        BDLocation bdlocation = LocationManager.getInstance().getLastLocation();
        if (bdlocation != null) {
            location = new LocationBean();
            location.setName(bdlocation.getAddrStr());
            location.setLat(bdlocation.getLatitude());
            location.setLng(bdlocation.getLongitude());
        } else {
            // This dialog is the only feedback on a missing fix, because both callers stop
            // silently when they get null.
            NormalDialog dialog = new NormalDialog(mContext);
            dialog.setTitleText("提示");
            dialog.setMessageText("获取位置信息失败，请在设置页面开启位置使用权限或者请稍后再试！");
            dialog.setConfirmText("确定");
            dialog.setMessageGravity(NormalDialog.TextGravity.GRAVITY_CENTER);
            dialog.setOnActionListener(new NormalDialog.ActionListener() {
                @Override
                public void onAction(Dialog dialog, NormalDialog.ButtonType buttonType) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
        return location;
    }
}

/*
 * Runs the unlock screen. startUnlock keeps the lock info and opens UnlockService, whose progress,
 * success, failure and timeout events arrive through the event bus. Success shows the Bluetooth
 * mode and reports the unlock; failure or timeout starts a one-second timer that raises the shown
 * progress to 100, then switches to password mode and reports that unlock instead. Each report
 * goes through UnlockResultUploader to BicycleDataManager, and its reply ends the current
 * activity. While the presenter is attached, TipsRotator cycles configured tips every three
 * seconds. Both report paths read the bleLock set by startUnlock, so events must follow it.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.app.Activity;
import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.model.BicycleConfigBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.remote.ApiException;
import cn.com.calvelor.www.http.request.BicycleUnlockResultRequest;
import cn.com.calvelor.www.http.response.BicycleUnlockResultResponse;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleChargingActivity;
import cn.com.calvelor.www.ui.hollobicycle.blelock.LockInfoResponse;
import cn.com.calvelor.www.ui.hollobicycle.blelock.events.UnlockFailEvent;
import cn.com.calvelor.www.ui.hollobicycle.blelock.events.UnlockProgressEvent;
import cn.com.calvelor.www.ui.hollobicycle.blelock.events.UnlockSuccessEvent;
import cn.com.calvelor.www.ui.hollobicycle.blelock.events.UnlockTimeoutEvent;
import cn.com.calvelor.www.ui.hollobicycle.blelock.unlock.OnViewNoticeListener;
import cn.com.calvelor.www.ui.hollobicycle.blelock.unlock.UnlockService;
import cn.com.calvelor.www.ui.hollobicycle.service.UploadLocationSetvice;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxTimer;

import com.baidu.location.BDLocation;
import com.google.common.eventbus.Subscribe;
import com.fenrovio.baidu.LocationManager;

import java.util.List;

import javax.inject.Inject;

public class UnlockPresenter extends RxPresenter implements UnlockContract.Presenter {

    /**
     * How the lock was opened: Unlock_ble after a success event, Unlock_pwd after the fallback
     * timer reaches 100.
     */
    public enum UnlockMode {

        Unlock_ble,

        Unlock_pwd
    }

    /**
     * Last shown percent, from 0 to 100, written both by service progress events and by the
     * fallback timer.
     */
    private int progress;
    /**
     * Fallback timer. It is null until the first failure or timeout event and is never set back to
     * null, so each presenter runs the fallback at most once.
     */
    private RxTimer progressTimer;
    private TipsRotator tipsRotator;
    private LockInfoResponse bleLock;
    private BicycleDataManager dataManager;
    private BicycleConfigBean bicycleConfig;
    private ConfigDataManager configManager;
    /**
     * Each one-second tick adds 10, capped at 100: from 0 that takes ten ticks, and from a service
     * value of 40 it takes six. Reaching 100 stops the timer and submits a password-mode result.
     */
    private RxTimer.OnRxTimerTickListener progressTickListener = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            progress += 10;
            if (progress >= 100) {
                progress = 100;
                progressTimer.stop();
            }

            ((UnlockContract.View2) mView).showProgress(progress);
            // Runs on the tick that reaches 100, after the timer has been stopped.
            if (progress == 100) {
                ((UnlockContract.View2) mView).showUnlockMode(UnlockMode.Unlock_pwd);

                // Submit unlock result.
                UnlockResultUploader uploader = new UnlockResultUploader();
                uploader.setPassword(bleLock.getLockInfo().getPassword());
                uploader.setLockId(bleLock.getLockInfo().getId());
                // Password mode reports flag 0 and type 0, against 1 and 1 on the Bluetooth path,
                // and sets no battery power or listener.
                uploader.setNewPwFlag(0);
                uploader.setUnlockState(1);
                uploader.setUnlockType(0);
                uploader.submitUnlockResult();
            }
        }
    };

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((UnlockContract.View2) view, context);
    }

    @Inject
    public UnlockPresenter(BicycleDataManager dataManager,
                           ConfigDataManager configManager) {
        this.dataManager = dataManager;
        this.configManager = configManager;
    }

    public void bindView(UnlockContract.View2 view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);

        bicycleConfig = configManager.getBicycleConfig();
        if (bicycleConfig != null && bicycleConfig.getTips() != null) {
            tipsRotator = new TipsRotator(bicycleConfig.getTips());
            tipsRotator.startRotation();
        }
    }

    @Override
    public void detachView() {
        // Unregistering stops events from reaching a detached view. The tip timer and the
        // fallback timer are stopped as well.
        EventBusUtil.unregister(this);
        if (tipsRotator != null) tipsRotator.stopRotation();
        if (progressTimer != null) progressTimer.stop();
        super.detachView();
    }

    @Override
    public void startUnlock(LockInfoResponse lockInfo) {
        // A null lock info is ignored, and no service is opened.
        if (lockInfo != null) {
            bleLock = lockInfo;
            UnlockService.openService(((UnlockContract.View2) mView).getContext(), lockInfo);
        }
    }

    /**
     * Service progress overwrites the fallback counter, so a later fallback continues from this
     * value.
     */
    @Subscribe
    public void onUnlockProgress(UnlockProgressEvent event) {
        progress = event.getProgress();
        ((UnlockContract.View2) mView).showProgress(progress);
    }

    /**
     * Reads bleLock, so startUnlock must have run first.
     */
    @Subscribe
    public void onUnlockSuccess(UnlockSuccessEvent event) {
        ((UnlockContract.View2) mView).showUnlockMode(UnlockMode.Unlock_ble);

        // Submit unlock result.

        UnlockResultUploader uploader = new UnlockResultUploader();
        // Power and the service's listener come from the event; the listener is later told whether
        // the upload worked.
        uploader.setBatteryPower(event.getPower());
        uploader.setLinstener(event.getListener());
        uploader.setPassword(bleLock.getLockInfo().getPassword());
        uploader.setLockId(bleLock.getLockInfo().getId());
        uploader.setNewPwFlag(1);
        uploader.setUnlockState(1);
        uploader.setUnlockType(1);
        uploader.submitUnlockResult();
    }

    @Subscribe
    public void onUnlockFail(UnlockFailEvent event) {
        // Failure and timeout share the fallback, and the null check keeps a second event from
        // starting a second timer.
        if (progressTimer == null) {
            progressTimer = new RxTimer(RxTimer.RxTimerType.loop, 1000);
            progressTimer.start(progressTickListener);
        }
    }

    @Subscribe
    public void onUnlockTimeout(UnlockTimeoutEvent event) {
        if (progressTimer == null) {
            progressTimer = new RxTimer(RxTimer.RxTimerType.loop, 1000);
            progressTimer.start(progressTickListener);
        }
    }

    private class TipsRotator implements RxTimer.OnRxTimerTickListener {

        /**
         * Index of the tip on screen. It is kept across stop and start, so rotation resumes where
         * it stopped.
         */
        private int tipIndex;
        private boolean running;
        private List<String> tips;
        private RxTimer tipTimer;

        private TipsRotator(List<String> tips) {
            this.tips = tips;
            // Loop timer firing every three seconds.
            this.tipTimer = new RxTimer(RxTimer.RxTimerType.loop, 3 * 1000);
        }

        /**
         * Null or empty tips and a second start are ignored. The first tip is shown at once
         * instead of after the first tick.
         */
        private void startRotation() {
            if (tips == null || tips.size() == 0) return;
            if (running) return;

            running = true;
            tipTimer.start(this);

            ((UnlockContract.View2) mView).showTip(tips.get(tipIndex));
        }

        private void stopRotation() {
            tipTimer.stop();
            running = false;
        }

        @Override
        public void onRxTimerTick() {
            // Wraps to the start: with 3 tips the shown indexes go 0, 1, 2, 0.
            tipIndex++;
            if (tipIndex >= tips.size()) {
                tipIndex = 0;
            }
            ((UnlockContract.View2) mView).showTip(tips.get(tipIndex));
        }
    }

    /**
     * Collects the fields of one BicycleUnlockResultRequest: callers set them, then call
     * submitUnlockResult.
     */
    private class UnlockResultUploader {

        private rx.Subscription unlockSubscription;

        private String lockId;

        private String password;

        private int unlockType;

        private int unlockState;

        private int newPwFlag;

        /**
         * Boxed so null can mean no power reading; a null value is left out of the request.
         */
        private Double batteryPower;

        private OnViewNoticeListener listener;

        public void setLockId(String id) {
            this.lockId = id;
        }

        public void setPassword(String pwd) {
            this.password = pwd;
        }

        public void setUnlockType(int type) {
            this.unlockType = type;
        }

        public void setUnlockState(int state) {
            this.unlockState = state;
        }

        public void setNewPwFlag(int isNewPw) {
            this.newPwFlag = isNewPw;
        }

        public void setBatteryPower(Double power) {
            this.batteryPower = power;
        }

        public void setLinstener(OnViewNoticeListener listener) {
            this.listener = listener;
        }

        private void submitUnlockResult() {
            // With no last fix from the location manager, the location stays null and is sent as
            // null.
            BDLocation loc = LocationManager.getInstance().getLastLocation();
            LocationBean location = null;
            if (loc != null) {
                location = new LocationBean();
                location.setLng(loc.getLongitude());
                location.setLat(loc.getLatitude());
                location.setName(loc.getAddrStr());
            }

            BicycleUnlockResultRequest request = new BicycleUnlockResultRequest();
            request.setLockId(lockId);
            request.setPassword(password);
            request.setUnlockType(unlockType);
            request.setUnlockState(unlockState);
            request.setSetNewPw(newPwFlag);
            request.setLoc(location);
            if (batteryPower != null) {
                request.setBatteryPower(batteryPower);
            }

            // Both the reply handler and the error handler end by finishing the activity.
            dataManager.unlockResult(request).subscribe(new rx.functions.Action1<BicycleUnlockResultResponse>() {
                @Override
                public void call(BicycleUnlockResultResponse bicycleUnlockResultResponse) {
                    onResult(bicycleUnlockResultResponse);
                }

                // Sets the lock's handle type to the unlock type and builds a BicycleInfoBean from
                // the reply's contract id and pick-up time plus the stored lock's info, id and
                // code. The charging screen opens with it, the activity finishes, the bicycle is
                // saved and location upload starts for the contract.
                private void onResult(BicycleUnlockResultResponse response) {
                    if (unlockSubscription != null && !unlockSubscription.isUnsubscribed()) {
                        unlockSubscription.unsubscribe();
                    }

                    BicycleInfoBean bicycle = new BicycleInfoBean();
                    bleLock.getLockInfo().setHandleType(unlockType);
                    bicycle.setContractId(response.getContractId());
                    bicycle.setPickUpAt(response.getPickUpAt());
                    bicycle.setLockInfo(bleLock.getLockInfo());
                    bicycle.setId(bleLock.getBicycleId());
                    bicycle.setBicycleCode(bleLock.getBicycleCode());

                    if (listener != null) {
                        listener.onViewNotice(OnViewNoticeListener.NoticeType.Upload_Lock_Info, true);
                    }

                    // mContext is cast to Activity, so the presenter must be attached with an
                    // Activity context.
                    BicycleChargingActivity.start(mContext, bicycle);
                    ((Activity) mContext).finish();
                    dataManager.saveBicycleInfo(bicycle);
                    UploadLocationSetvice.startUpload(mContext, response.getContractId());
                }
            }, new rx.functions.Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onError(throwable);
                }

                private void onError(Throwable throwable) {
                    if (unlockSubscription != null && !unlockSubscription.isUnsubscribed()) {
                        unlockSubscription.unsubscribe();
                    }

                    if (listener != null) {
                        listener.onViewNotice(OnViewNoticeListener.NoticeType.Upload_Lock_Info, false);
                    }

                    // Errors that are not ApiException keep code 0.
                    int errCode = 0;
                    if (throwable instanceof ApiException) {
                        errCode = ((ApiException) throwable).getErrCode();
                    }

                    // Any code other than -10001, including 0, opens the charging screen without
                    // bicycle data; -10001 only finishes the activity.
                    if (errCode != -10001) {
                        BicycleChargingActivity.start(mContext);
                    }

                    if (mContext != null) {
                        ((Activity) mContext).finish();
                    }
                }
            });
        }
    }
}

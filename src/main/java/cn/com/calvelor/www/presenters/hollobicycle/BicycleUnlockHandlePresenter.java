/*
 * Drives the bike unlock screen: startUnlock hands the lock details to UnlockService, and the
 * outcome comes back as event-bus events that this presenter receives while attached. A Bluetooth
 * success is reported to the server as a Bluetooth unlock. A failure or timeout instead runs a
 * one-second timer that fills the progress to 100 and then reports a password unlock. Both paths
 * go through UnlockResultSubmitter, whose server reply opens BicycleChargingActivity and closes
 * this screen. Tips from the bicycle config rotate on the view meanwhile, and detachView stops
 * both timers and any pending report.
 */
package cn.com.calvelor.www.presenters.hollobicycle;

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
import cn.com.calvelor.www.ui.hollobicycle.blelock.UnlockInfo;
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
import com.fenrovio.baidu.BaiduLocationHelper;

import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class BicycleUnlockHandlePresenter extends RxPresenter implements BicycleUnlockContract.Presenter {


    private BicycleDataManager bicycleDataManager;
    private ConfigDataManager configDataManager;

    /**
     * Set by startUnlock. Both result paths read the lock password, lock id, bicycle id and code
     * from it, so unlock events are only handled as intended after startUnlock has run.
     */
    private UnlockInfo unlockInfo;
    private BicycleConfigBean bicycleConfig;

    @Inject
    public BicycleUnlockHandlePresenter(BicycleDataManager bicycleDataManager,ConfigDataManager configDataManager){
        this.bicycleDataManager    = bicycleDataManager;
        this.configDataManager = configDataManager;
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((BicycleUnlockContract.View) view, context);
    }

    /**
     * Registers on the event bus before attaching so unlock events reach this presenter. Tip
     * rotation starts only when a config with a tip list exists; otherwise tipsRotator stays null
     * and detachView skips it.
     */
    public void bindView(BicycleUnlockContract.View view, Context context) {
        EventBusUtil.register(this);
        super.attachView(view, context);

        bicycleConfig   = configDataManager.getBicycleConfig();
        if (bicycleConfig != null && bicycleConfig.getTips() != null){
            tipsRotator = new TipsRotator(bicycleConfig.getTips());
            tipsRotator.startRotation();
        }
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        if (tipsRotator != null){
            tipsRotator.stopRotation();
        }
        if (unlockTimer != null){
            unlockTimer.stop();
        }
        if (resultSubscription != null && !resultSubscription.isUnsubscribed()){
            resultSubscription.unsubscribe();
        }

        super.detachView();
    }

    @Override
    public void startUnlock(UnlockInfo info) {
        // A null info is ignored, leaving any earlier unlockInfo in place and not starting the
        // service.
        if (info != null){
            unlockInfo  = info;
            UnlockService.openService(((BicycleUnlockContract.View) mView).getContext(),info);
        }
    }

    @Subscribe
    public void onUnlockProgress(UnlockProgressEvent progress){
        // Keeps the real Bluetooth progress so that a later simulated run continues from it
        // instead of from zero.
        this.unlockProgress = progress.getProgress();
        ((BicycleUnlockContract.View) mView).showUnlockProgress(unlockProgress);
    }
    @Subscribe
    public void onUnlockSuccess(UnlockSuccessEvent success){
        // Stops a simulated run already under way so it cannot also reach 100 and submit a second,
        // password-type report.
        if (unlockTimer != null){
            unlockTimer.stop();
        }

        ((BicycleUnlockContract.View) mView).showUnlockType(UnLockType.Unlock_ble);
        // Reported as unlock type 1 with setNewPw 1, carrying the battery power and the listener
        // from the event. onResult later stores type 1 as the lock's handle type.
        new UnlockResultSubmitter()
                        .setBatteryPower(success.getPower())
                        .setLinstener(success.getListener())
                        .setPassword(unlockInfo.getLockInfo().getPassword())
                        .setLockId(unlockInfo.getLockInfo().getId())
                        .setNewPw(1)
                        .setUnlockState(1)
                        .setUnlockType(1)
                        .submit();
    }

    @Subscribe
    public void onUnlockFail(UnlockFailEvent fail){
        // The timer is created once and never cleared, so a repeat failure, or a timeout after a
        // failure, does not start a second run.
        if (unlockTimer == null){
            unlockTimer = new RxTimer(RxTimer.RxTimerType.loop,1000);
            unlockTimer.start(progressTickListener);
        }

    }

    @Subscribe
    public void onUnlockTimeout(UnlockTimeoutEvent fail){
        // Same fallback as onUnlockFail: a timeout also starts the simulated progress unless it
        // has already been started.
        if (unlockTimer == null){
            unlockTimer = new RxTimer(RxTimer.RxTimerType.loop,1000);
            unlockTimer.start(progressTickListener);
        }

    }



    //模拟蓝牙过程情况下，给用户反馈蓝牙开锁按钮的点亮状态，时间为10S，在这期间10%，20% .... 的点亮按钮
    private RxTimer unlockTimer;
    private int     unlockProgress;
    /**
     * Each one-second tick adds 10 to whatever progress Bluetooth last reported. From 40, the view
     * sees 50, 60 and so on, and reaches 100 on the sixth tick.
     */
    private RxTimer.OnRxTimerTickListener progressTickListener = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            unlockProgress  += 10;
            // Clamping covers a start that is not a multiple of 10: from 95 the next tick gives
            // 105, which becomes 100 and stops the timer.
            if (unlockProgress >= 100){
                unlockProgress = 100;
                unlockTimer.stop();
            }
            ((BicycleUnlockContract.View) mView).showUnlockProgress(unlockProgress);
            // On reaching 100 the fallback report goes out as a password unlock, with type 0 and
            // setNewPw 0, and the view is switched to the password type.
            if (unlockProgress == 100){
                ((BicycleUnlockContract.View) mView).showUnlockType(UnLockType.Unlock_pwd);
                new UnlockResultSubmitter()
                                .setPassword(unlockInfo.getLockInfo().getPassword())
                                .setLockId(unlockInfo.getLockInfo().getId())
                                .setNewPw(0)
                                .setUnlockState(1)
                                .setUnlockType(0)
                                .submit();
            }
        }
    };


    /**
     * Tells the view how the lock was opened: Bluetooth after a success event, password after the
     * simulated progress completes.
     */
    public enum UnLockType{
        Unlock_ble,Unlock_pwd
    }


    /**
     * Builder for one unlock result request. Set the fields and call submit once; the reply is
     * then handled by onResult or onFailure on the same instance.
     */
    private class UnlockResultSubmitter{

        private String lockId;
        private String password;
        private int    unlockType;
        private int    unlockState;
        private int    setNewPw;

        //可为空
        private Double   batteryPower;

        //可为空
        private OnViewNoticeListener listener;

        /**
         * Kept so that onResult and onFailure can cancel it. submit also copies it to the
         * presenter's resultSubscription, where the newest report replaces any earlier one.
         */
        private Subscription subscription;

        public UnlockResultSubmitter setLockId(String lockId){
            this.lockId    = lockId;
            return this;
        }

        public UnlockResultSubmitter setPassword(String password){
            this.password  = password;
            return this;
        }

        public UnlockResultSubmitter setUnlockType(int unlockType){
            this.unlockType     = unlockType;
            return this;
        }

        public UnlockResultSubmitter setUnlockState(int unlockState){
            this.unlockState    = unlockState;
            return this;
        }

        public UnlockResultSubmitter setNewPw(int newPw){
            this.setNewPw  = newPw;
            return this;
        }

        public UnlockResultSubmitter setBatteryPower(Double batteryPower){
            this.batteryPower  = batteryPower;
            return this;
        }

        public UnlockResultSubmitter setLinstener(OnViewNoticeListener listener){
            this.listener   = listener;
            return this;
        }

        private void submit(){

            // Uses the last known Baidu location without waiting for a new fix. With none
            // available, the request goes out with a null location.
            BDLocation location = BaiduLocationHelper.getInstance().getLastLocation();
            LocationBean lo  = null;
            if (location != null){
                lo = new LocationBean();
                lo.setLng(location.getLongitude());
                lo.setLat(location.getLatitude());
                lo.setName(location.getAddrStr());
            }


            BicycleUnlockResultRequest request  = new BicycleUnlockResultRequest();
            request.setLockId(lockId);
            request.setPassword(password);
            request.setUnlockType(unlockType);
            request.setUnlockState(unlockState);
            request.setSetNewPw(setNewPw);
            request.setLoc(lo);
            // Battery power is sent only when the success event supplied it. The password path
            // leaves it unset.
            if (batteryPower != null){
                request.setBatteryPower(batteryPower);
            }
            subscription = bicycleDataManager.unlockResult(request)
                    .subscribe(new Action1(){
                        @Override
                        public void call(Object o) {
                            onResult((BicycleUnlockResultResponse) o);
                        }
                    }, new Action1(){
                        @Override
                        public void call(Object o) {
                            onFailure((Throwable) o);
                        }
                    });
            resultSubscription = subscription;
        }

        public void onResult(BicycleUnlockResultResponse response){
            if (subscription != null && ! subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
            // Builds the ride record from the reply's contract id and pick-up time plus the bike
            // and lock details in unlockInfo, and marks the lock with the unlock type that
            // succeeded.
            BicycleInfoBean bi  = new BicycleInfoBean();
            unlockInfo.getLockInfo().setHandleType(unlockType);
            bi.setContractId(response.getContractId());
            bi.setPickUpAt(response.getPickUpAt());
            bi.setLockInfo(unlockInfo.getLockInfo());
            bi.setId(unlockInfo.getBicycleId());
            bi.setBicycleCode(unlockInfo.getBicycleCode());
            if (listener != null){
                listener.onViewNotice(OnViewNoticeListener.NoticeType.Upload_Lock_Info,true);
            }
            // Opens BicycleChargingActivity with the record and finishes the current screen.
            // mContext must be an Activity here, or the cast throws.
            BicycleChargingActivity.startWithInfo(mContext,bi);
            ((Activity)mContext).finish();

            // The record is saved and location upload is started for the returned contract id only
            // after the screens have been switched.
            bicycleDataManager.saveBicycleInfo(bi);
            UploadLocationSetvice.startUpload(mContext,response.getContractId());
        }

        public void onFailure(Throwable throwable){

            if (subscription != null && ! subscription.isUnsubscribed()){
                subscription.unsubscribe();
            }
            if (listener != null){
                listener.onViewNotice(OnViewNoticeListener.NoticeType.Upload_Lock_Info,false);
            }
            // Errors that are not ApiException keep code 0. Every code except -10001 still opens
            // BicycleChargingActivity, without a record; with -10001 only the current screen is
            // closed.
            int error   = 0;
            if (throwable instanceof ApiException){
                ApiException exception = (ApiException) throwable;
                error   = exception.getErrCode();
            }

            if (error != -10001){
                BicycleChargingActivity.start(mContext);
            }
            if (mContext != null){
                ((Activity)mContext).finish();
            }
        }

    }

    /**
     * Shows the config tips one at a time, advancing every 3 seconds and wrapping to the first.
     * With three tips the view sees indices 0, 1, 2, 0 and so on.
     */
    private class TipsRotator implements RxTimer.OnRxTimerTickListener{

        private List<String> tips;
        private int tipIndex;
        private RxTimer tipTimer;

        private TipsRotator(List<String> tips){
            this.tips           = tips;
            tipTimer            = new RxTimer(RxTimer.RxTimerType.loop,3 * 1000);
        }

        /**
         * Guards against starting the loop timer twice. stopRotation clears it so rotation can
         * restart, resuming from the current tipIndex.
         */
        private boolean started;
        private void startRotation(){
            // An empty list never starts the timer, so onRxTimerTick never indexes into it.
            if (tips != null && tips.size() != 0 && !started){
                started = true;
                tipTimer.start(this);
                ((BicycleUnlockContract.View) mView).showTip(tips.get(tipIndex));
            }
        }

        private void stopRotation(){
            tipTimer.stop();
            started     = false;
        }
        @Override
        public void onRxTimerTick() {
            tipIndex++;
            if (tipIndex >= tips.size()){
                tipIndex    = 0;
            }
            ((BicycleUnlockContract.View) mView).showTip(tips.get(tipIndex));
        }

    }
    private TipsRotator tipsRotator;
    private Subscription resultSubscription;
}

/*
 * Drives the bicycle ride screen after unlock. It obtains the current rental (passed in, read from
 * the local database, or fetched from the server), then shows either a password countdown or a
 * running time-and-price display, and reports the lock to the server. State is shared in
 * bicycleInfo, bicycleConfig and reportedSeconds, which the two nested timers read on each tick.
 * attachView must come before setBicycleInfo, because refreshLockState does nothing until the
 * config and view are set; detachView stops both timers and leaves the event bus.
 */
package cn.com.calvelor.www.bicycle.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.model.BicycleConfigBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.data.model.BicycleLockInfo;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.LockInfoBean;
import cn.com.calvelor.www.http.request.BicycleLockRequest;
import cn.com.calvelor.www.ui.event.EnabledEvent;
import cn.com.calvelor.www.ui.event.EnabledEventHandler;
import cn.com.calvelor.www.ui.event.ReloadEvent;
import cn.com.calvelor.www.ui.event.ReloadEventHandler;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleLockedActivity;
import cn.com.calvelor.www.ui.hollobicycle.activity.BicycleRepairActivity;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.RxTimer;

import com.baidu.location.BDLocation;
import com.fenrovio.baidu.LocationManager;

import javax.inject.Inject;

import rx.functions.Action1;

public class BicycleLockPresenter extends RxPresenter implements BicycleContract.BicyclePresenterContract
        , ReloadEventHandler, EnabledEventHandler{

    private BicycleDataManager bicycleDataManager;
    private ConfigDataManager configDataManager;
    /**
     * The current rental; its pickUpAt is read as epoch seconds by every elapsed-time calculation,
     * and it stays null until setBicycleInfo or one of its fallbacks succeeds.
     */
    private BicycleInfoBean bicycleInfo;
    /**
     * Read once in bindView; supplies the report window length, the price per hour and the ad URL.
     */
    private BicycleConfigBean bicycleConfig;
    private PriceTimer priceTimer;
    private CountdownTimer countdownTimer;
    /**
     * Offset added to every elapsed-time value so the ride never shows negative time: set only in
     * refreshLockState when pickUpAt lies ahead of the device clock, e.g. pickUpAt 30 seconds in
     * the future gives 30, so elapsed time starts at 0. Otherwise it keeps its last value,
     * starting at 0.
     */
    private int reportedSeconds;

    /**
     * Both timers are built once here and are stopped in detachView.
     */
    @Inject
    public BicycleLockPresenter(BicycleDataManager bicycleDataManager, ConfigDataManager configDataManager) {
        this.bicycleDataManager = bicycleDataManager;
        this.configDataManager = configDataManager;
        priceTimer = new PriceTimer();
        countdownTimer = new CountdownTimer();
    }

    /**
     * Routes the generic attach through bindView so event registration and config loading happen
     * as well; the view must be a BicycleContractView.
     */
    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((BicycleContract.BicycleContractView)view, context);
    }

    /**
     * Registers for events before attaching, then loads the config and shows the ad URL only when
     * it is non-empty.
     */
    public void bindView(BicycleContract.BicycleContractView view, Context context){
        EventBusUtil.register(this);
        super.attachView(view, context);
        bicycleConfig = configDataManager.getBicycleConfig();
        if (bicycleConfig!=null && !TextUtils.isEmpty(bicycleConfig.getAdUrl())){
            ((BicycleContract.BicycleContractView)mView).showAdUrl(bicycleConfig.getAdUrl());
        }
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        super.detachView();
        priceTimer.stopTimer();
        countdownTimer.stopTimer();
    }

    /**
     * A reload event closes the screen; mContext is cast to Activity, so the presenter must be
     * attached with an Activity context. The enabled event below does the same.
     */
    @Override
    public void onReloadEvent(ReloadEvent event) {
        ((Activity)mContext).finish();
    }

    @Override
    public void onEnabledEvent(EnabledEvent event) {
        ((Activity)mContext).finish();
    }

    /**
     * Uses a supplied rental directly; with null it shows a progress dialog and tries the local
     * database first, then the server.
     */
    public void setBicycleInfo(final BicycleInfoBean info){
        if (info != null){
            bicycleInfo = info;
            refreshLockState();
        }else {
            bicycleDataManager.showProcessDialog(mContext);
            bicycleDataManager.getBicycleInfoFromDB()
                    .subscribe(new Action1<BicycleInfoBean>() {
                        @Override
                        public void call(BicycleInfoBean bicycleInfoBean) {
                            // A stored record only counts when it has a contract id; otherwise the
                            // server is asked for the current contract.
                            if (bicycleInfoBean != null && !TextUtils.isEmpty(bicycleInfoBean.getContractId())){
                                bicycleDataManager.dismissProcessDialog();
                                bicycleInfo = bicycleInfoBean;
                                refreshLockState();
                            }else {
                                fetchCurrentContract();
                            }
                        }
                    }, new Action1<Throwable>() {
                        // A database failure also falls back to the server request.
                        @Override
                        public void call(Throwable throwable) {
                            if (throwable != null){
                                throwable.printStackTrace();
                            }
                            fetchCurrentContract();
                            bicycleDataManager.dismissProcessDialog();
                        }
                    });
        }
    }

    /**
     * Asks the server for the active contract and dismisses the progress dialog on every outcome;
     * an empty result or a failure shows the hollobicycle_toast_2 error instead of refreshing.
     */
    private void fetchCurrentContract() {
        bicycleDataManager.getCurrentContractFromServer()
                .subscribe( new Action1<BicycleInfoBean>() {
                    @Override
                    public void call(BicycleInfoBean resBean) {
                        bicycleDataManager.dismissProcessDialog();
                        // The error is shown only while a view and context are attached.
                        if (resBean == null && mView != null && mContext != null) {
                            ((BicycleContract.BicycleContractView) mView).showError
                                    (mContext.getResources().getString(R.string.hollobicycle_toast_2));
                        } else {
                            bicycleInfo = resBean;
                            refreshLockState();
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        bicycleDataManager.dismissProcessDialog();
                        handleNetworkThrowable(throwable);
                        if (mView != null && mContext != null) {
                            ((BicycleContract.BicycleContractView) mView).showError(mContext.getResources()
                                    .getString(R.string.hollobicycle_toast_2));
                        }
                    }
                });
    }

    /**
     * Opens the repair screen for the current bicycle code; does nothing before a rental is
     * loaded.
     */
    @Override
    public void openRepair(){
        if (bicycleInfo != null){
            BicycleRepairActivity.launch(mContext, bicycleInfo.getBicycleCode());
        }
    }

    /**
     * Sends a lock report of the given type for the current contract; on success it hides the lock
     * button and opens the locked screen with the server's reply, and failures go to
     * handleNetworkThrowable. Without a rental nothing is sent.
     */
    @Override
    public void reportLock(int type) {
        if (bicycleInfo!=null){
            BicycleLockRequest request = new BicycleLockRequest();
            request.setContractId(bicycleInfo.getContractId());
            // Lock time is sent in epoch seconds.
            request.setLockTime(System.currentTimeMillis() / 1000);
            request.setReportType(type);
            // Location is optional: with no last known fix the request goes out without loc.
            BDLocation bdLocation = LocationManager.getInstance().getLastLocation();
            if (bdLocation != null){
                LocationBean loc = new LocationBean();
                loc.setLng(bdLocation.getLongitude());
                loc.setLat(bdLocation.getLatitude());
                loc.setName(bdLocation.getAddrStr());
                request.setLoc(loc);
            }
            bicycleDataManager.bicycleLock(request)
                    .subscribe(new Action1<BicycleLockInfo>() {
                        @Override
                        public void call(BicycleLockInfo bicycleLockInfo) {
                            if (mView!=null){
                                ((BicycleContract.BicycleContractView)mView).hideLockButton();
                            }
                            BicycleLockedActivity.launch(mContext, bicycleLockInfo);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            handleNetworkThrowable(throwable);
                        }
                    });
        }
    }

    /**
     * Spaces out the password for display, e.g. "1234" becomes "1 2 3 4"; an empty or null
     * password shows an empty string.
     */
    public void showPasswordDigits(String password){
        if (TextUtils.isEmpty(password)){ //文本为空，不显示分割符
            ((BicycleContract.BicycleContractView)mView).showPasswordDigits("");
        }else{
            char[] chars = password.toCharArray();
            StringBuilder builder = new StringBuilder();
            for (int i=0;i<chars.length;i++){
                builder.append(chars[i]+" ");
            }
            // Removes the trailing space left after the last character.
            builder.deleteCharAt(builder.length()-1);
            ((BicycleContract.BicycleContractView)mView).showPasswordDigits(builder.toString());
        }
    }

    /**
     * Formats seconds as two-digit hours, minutes and seconds joined by " : ", e.g. 3725 gives 01
     * : 02 : 05; hours above 99 print with all their digits. The result goes to the digits slot in
     * place of the password, together with the text_22 tip.
     */
    public void showElapsedTime(int elapsedTime){
        int hour = elapsedTime / 3600;
        int leftSeconds = elapsedTime % 3600;

        int minute = leftSeconds / 60;
        int second = leftSeconds % 60;

        String str = "";
        if (hour < 10){
            str = str + "0" + hour + " : ";
        }else{
            str = str + hour + " : ";
        }

        if (minute < 10){
            str = str + "0" + minute + " : ";
        }else{
            str = str + minute + " : ";
        }
        if (second < 10){
            str = str + "0" + second;
        }else{
            str = str + second;
        }

        ((BicycleContract.BicycleContractView)mView).showPasswordDigits(str);
        ((BicycleContract.BicycleContractView)mView).showTip
                (mContext.getResources().getString(R.string.hollobicycle_text_22));
    }

    /**
     * Picks the screen mode from the rental: inside the report window the countdown runs and
     * repair is disabled, after it repair is enabled and the locked state shown. Lock handle type
     * 1 always shows time mode; other types show the password and the text_21 price message inside
     * the window, and time mode after it. Does nothing until rental, lock info, config, view and
     * context are all present.
     */
    public void refreshLockState(){
        if (bicycleInfo!= null && bicycleInfo.getLockInfo() != null && bicycleConfig != null
                && mView != null && mContext != null){
            LockInfoBean lockInfo = bicycleInfo.getLockInfo();
            // Elapsed seconds since pickup, from epoch milliseconds divided by 1000.
            int lockedTime = (int)(System.currentTimeMillis() / 1000 - bicycleInfo.getPickUpAt());
            if (lockedTime < 0){
                reportedSeconds = -lockedTime;
            }
            lockedTime += reportedSeconds;
            // E.g. report duration 120 with 45 seconds elapsed: countdown mode with 75 seconds
            // left.
            if(lockedTime < bicycleConfig.getReportDuration()){
                countdownTimer.startTimer();
                ((BicycleContract.BicycleContractView)mView).setRepairEnabled(false);
            }else {
                ((BicycleContract.BicycleContractView)mView).setRepairEnabled(true);
                ((BicycleContract.BicycleContractView)mView).showLockedState();
            }

            if (lockInfo.getHandleType() == 1){
                String str3 = mContext.getResources().getString(R.string.hollobicycle_text_22);
                ((BicycleContract.BicycleContractView)mView).showTip(str3);
                priceTimer.startTimer();
            }else {
                if (lockedTime<bicycleConfig.getReportDuration()){ //密码模式
                    String str = mContext.getResources().getString(R.string.hollobicycle_text_20);
                    ((BicycleContract.BicycleContractView)mView).showTip(str);
                    showPasswordDigits(lockInfo.getPassword());

                    String str2 = mContext.getResources().getString(R.string.hollobicycle_text_21);
                    ((BicycleContract.BicycleContractView)mView).showPrice(str2);
                }else { //时间模式
                    String str3 = mContext.getResources().getString(R.string.hollobicycle_text_22);
                    ((BicycleContract.BicycleContractView)mView).showTip(str3);
                    priceTimer.startTimer();
                }
            }
        }
    }

    /**
     * Counts down the report window on each tick and hands over to the price timer when the window
     * ends.
     */
    private class CountdownTimer implements RxTimer.OnRxTimerTickListener{
        private RxTimer timer;

        private CountdownTimer(){
            timer = new RxTimer(RxTimer.RxTimerType.loop, 1000);
        }

        /**
         * Shows the countdown at once so the first value does not wait for a tick.
         */
        private void startTimer(){
            int lockedTime = (int)(System.currentTimeMillis() / 1000 - bicycleInfo.getPickUpAt()) + reportedSeconds;
            showCountdown(lockedTime);
            timer.start(this);
        }

        /**
         * After this the field is null, and the guard in onRxTimerTick ignores any further ticks.
         */
        private void stopTimer(){
            timer.stop();
            timer = null;
        }

        @Override
        public void onRxTimerTick() {
            // Each tick recomputes elapsed time from the clock instead of counting ticks, so a
            // late tick does not skew the value.
            if(timer != null && bicycleConfig!=null && mView!= null){
                int lockedTime = (int)(System.currentTimeMillis() / 1000 - bicycleInfo.getPickUpAt());
                lockedTime += reportedSeconds;
                if(lockedTime < bicycleConfig.getReportDuration()){
                    ((BicycleContract.BicycleContractView)mView).setRepairEnabled(false);
                    showCountdown(lockedTime);
                }else {
                    // At the end of the window the countdown stops and the screen switches to the
                    // locked state and the price display.
                    timer.stop();
                    ((BicycleContract.BicycleContractView)mView).showLockedState();
                    ((BicycleContract.BicycleContractView)mView).setRepairEnabled(true);
                    priceTimer.startTimer();
                }
            }
        }

        /**
         * Shows the remaining seconds (report duration minus elapsed) in the countdown format,
         * followed by the repair text, which is also passed as the action part of the tip.
         */
        private void showCountdown(int nSeconds) {
            String str = mContext.getResources().getString(R.string.hollobicycle_countdown_format,
                    bicycleConfig.getReportDuration() - nSeconds);
            String reportStr = mContext.getResources().getString(R.string.hollobicycle_report_repair);
            ((BicycleContract.BicycleContractView)mView).showTipWithAction(str + reportStr, reportStr);
        }
    }

    /**
     * Each tick shows the charge so far and the elapsed time; it reads bicycleInfo, and is started
     * by refreshLockState or by the end of the countdown.
     */
    private class PriceTimer implements RxTimer.OnRxTimerTickListener{
        private RxTimer timer;

        private PriceTimer(){
            timer = new RxTimer(RxTimer.RxTimerType.loop, 1000);
        }

        private void startTimer(){
            timer.start(this);
        }

        @Override
        public void onRxTimerTick() {
            if(timer != null && bicycleConfig!=null){
                long lockedTime = System.currentTimeMillis() / 1000 - bicycleInfo.getPickUpAt();
                lockedTime += reportedSeconds;
                // the current, started minute counts as well
                int nMinutes = (int)lockedTime / 60 + 1;
                // Minutes are rounded up to whole hours: 0 seconds gives 1 minute and 1 hour, 3599
                // seconds gives 60 minutes and 1 hour, 3600 seconds gives 61 minutes and 2 hours.
                int nHours = (nMinutes + 59) / 60;
                // The charge is whole hours times the configured price per hour, e.g. 2 hours at
                // 1.5 gives 3.0.
                float nPrice = nHours * bicycleConfig.getChargePerHour();
                String str2 = mContext.getResources().getString
                        (R.string.hollobicycle_price_format_1, PriceFormatUtils.formatPrice(nPrice));
                // The price text is built before this check but only shown while a view is
                // attached.
                if (mView != null){
                    ((BicycleContract.BicycleContractView)mView).showPrice(str2);
                }
                showElapsedTime((int)lockedTime);
            }
        }

        private void stopTimer(){
            timer.stop();
            timer = null;
        }
    }
}

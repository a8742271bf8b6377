/*
 * Runs the bus line search screen: the user sets a departure and a destination, and searchLines
 * queries the bus lines between them and opens the result list. The departure is filled from the
 * location fix unless one is already set. Either end can be chosen in PoiSearchActivity, whose
 * pick comes back as a LocationBean event while the presenter is registered. The searching flag
 * lets only one search run at a time, and after a success it keeps new searches blocked until
 * searchTimer ticks.
 */
package cn.com.calvelor.www.presenters.home;

import android.content.Context;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.http.response.LineListResponse;
import cn.com.calvelor.www.ui.common.activitys.PoiSearchActivity;
import cn.com.calvelor.www.ui.hollobus.SearchLineWrapData;
import cn.com.calvelor.www.ui.hollobus.activity.DisplaySearchLineActivity;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxTimer;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.common.eventbus.Subscribe;
import com.fenrovio.baidu.BaiduLocationHelper;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class LineSearchPresenter extends RxPresenter implements LineSearchContract.Presenter {
    /**
     * Which end a chosen location is written to; localType holds the end currently being picked.
     */
    public enum LocalType{
        LOCAL_TYPE_DEPART,
        LOCAL_TYPE_DEST
    }

    private BusDataManager busDataManager;
    private LocationBean departLocation;
    private LocationBean destLocation;
    private LocalType localType;

    /**
     * True means a search may start. It is cleared when a request goes out, and set again on
     * error, on detach, or by searchTimer's tick after a success.
     */
    private boolean searching = true;
    private RxTimer searchTimer;
    private Subscription searchSubscription;
    /**
     * Tracks event-bus registration so that detachView only unregisters when openPoiSearch left it
     * registered.
     */
    private boolean registered;


    @Inject
    public LineSearchPresenter(BusDataManager busDataManager){
        this.busDataManager = busDataManager;

        searchTimer = new RxTimer(1000);
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        bindView((LineSearchContract.View) view, context);
    }

    public void bindView(LineSearchContract.View view, Context context) {
        super.attachView(view, context);

        // A fix is applied only while no departure is set, so it never overwrites a departure the
        // user picked. applyLocation also drops it if the view is gone.
        BaiduLocationHelper.getInstance().requestLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (departLocation == null){
                    localType       = LocalType.LOCAL_TYPE_DEPART;
                    LocationBean lo = new LocationBean();
                    lo.setLat(bdLocation.getLatitude());
                    lo.setLng(bdLocation.getLongitude());
                    lo.setName(bdLocation.getAddrStr());
                    applyLocation(lo);
                }
            }
        });
    }

    @Override
    public void detachView() {
        if (registered){
            EventBusUtil.unregister(this);
            registered = false;
        }
        // Cancelling an in-flight search also closes its progress dialog and re-allows searching,
        // since neither callback will run to do so.
        if (searchSubscription != null && !searchSubscription.isUnsubscribed()){
            searchSubscription.unsubscribe();
            busDataManager.dismissProcessDialog();
            searching = true;
        }
        super.detachView();
    }

    private void applyLocation(LocationBean location){
        // Without an attached view the location is dropped entirely, not just left undisplayed.
        if (mView != null){
            if (localType == LocalType.LOCAL_TYPE_DEPART){
                departLocation  = location;
                ((LineSearchContract.View) mView).showDepartName(location.getName());
            }
            else{
                destLocation    = location;
                ((LineSearchContract.View) mView).showDestName(location.getName());
            }
            ((LineSearchContract.View) mView).setSearchEnabled(hasBothLocations());
        }
    }

    private boolean hasBothLocations(){
        return departLocation != null && destLocation != null;
    }

    /**
     * Takes one picked location and unregisters at once, so later LocationBean events are ignored
     * until openPoiSearch registers again. The value goes to the end recorded in localType.
     */
    @Subscribe
    public void onLocationEvent(LocationBean location){
        EventBusUtil.unregister(this);
        registered = false;
        applyLocation(location);
    }
    @Override
    public void openPoiSearch(LocalType localType) {
        // Registers before launching the picker so its result is not missed. The picker is seeded
        // with the current value for that end, which may be null.
        EventBusUtil.register(this);
        registered = true;
        this.localType  = localType;
        if (localType == LocalType.LOCAL_TYPE_DEPART){
            PoiSearchActivity.start(mContext,departLocation);
        }
        else{
            PoiSearchActivity.start(mContext,destLocation);
        }
    }

    /**
     * Search enablement is left as it was, since swapping never changes whether both ends are set.
     * An empty name is shown for a missing end.
     */
    @Override
    public void swapLocations() {
        LocationBean ad = departLocation;
        departLocation  = destLocation;
        destLocation    = ad;
        if (departLocation != null){
            ((LineSearchContract.View) mView).showDepartName(departLocation.getName());
        }
        else{
            ((LineSearchContract.View) mView).showDepartName("");
        }
        if (destLocation != null){
            ((LineSearchContract.View) mView).showDestName(destLocation.getName());
        }
        else{
            ((LineSearchContract.View) mView).showDestName("");
        }

    }

    /**
     * Fires after a successful search to end the cooldown that keeps repeated calls from starting
     * another search.
     */
    private RxTimer.OnRxTimerTickListener tickListener = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            searching = true;
        }
    };
    @Override
    public void searchLines() {

        if (departLocation == null ){
            ((LineSearchContract.View) mView).showError(mContext.getResources().getString(R.string.profile_toast_text1));
            return;
        }
        if (destLocation == null){
            ((LineSearchContract.View) mView).showError(mContext.getResources().getString(R.string.profile_toast_text2));
            return;
        }

        // While a search is running or cooling down, further calls do nothing and show no message.
        if (searching){

            searching   = false;

            busDataManager.showProcessDialog(mContext);
            searchSubscription = busDataManager.searchBusLine(departLocation,destLocation)
                    .subscribe(new Action1<LineListResponse>() {
                        @Override
                        public void call(LineListResponse response) {
                            onSearchResponse(response);
                        }
                    },new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onSearchError(throwable);
                        }
                    });
        }

    }
    /**
     * The dialog is dismissed before the results open, and searching stays false until searchTimer
     * ticks.
     */
    public void onSearchResponse(LineListResponse data){
        SearchLineWrapData sl   = new SearchLineWrapData();
        sl.setLines(data.getLines());
        busDataManager.dismissProcessDialog();
        DisplaySearchLineActivity.start(mContext,sl);
        searchTimer.start(tickListener);
    }

    /**
     * On error the flag is reset at once, so a retry does not have to wait for the timer.
     */
    public void onSearchError(Throwable throwable){
        super.handleNetworkThrowable(throwable);
        busDataManager.dismissProcessDialog();
        searching   = true;
    }
}

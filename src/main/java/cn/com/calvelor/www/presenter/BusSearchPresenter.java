/*
 * Holds the departure and destination for a line search. A location fix fills an empty departure
 * and place search results arrive as event-bus events; both go through applyLocation, which stores
 * the place in the slot named by locationType and enables search once both ends are set.
 * searchLines validates the ends, sends the request, and throttles repeats with searchAllowed and
 * a timer.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.BusDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.http.response.LineListResponse;
import cn.com.calvelor.www.ui.common.activitys.PoiSearchActivity;
import cn.com.calvelor.www.ui.hollobus.LineList;
import cn.com.calvelor.www.ui.hollobus.activity.DisplaySearchLineActivity;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.RxTimer;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.google.common.eventbus.Subscribe;
import com.fenrovio.baidu.LocationManager;

import javax.inject.Inject;

import rx.functions.Action1;

public class BusSearchPresenter extends RxPresenter<BusContract.BusContractView> implements BusContract.BusContractPresenter {
    private BusDataManager busDataManager;
    private LocationBean departLocation;
    private LocationBean destLocation;
    /**
     * Slot that the next applyLocation fills; set by openPoiSearch or by a location fix.
     */
    private LocationType locationType;
    /**
     * False while a search is in flight and, after a successful one, until the timer ticks.
     */
    private boolean searchAllowed = true;

    @Inject
    public BusSearchPresenter(BusDataManager busDataManager) {
        this.busDataManager = busDataManager;
        throttleTimer = new RxTimer(1000);
    }

    private RxTimer.OnRxTimerTickListener tickListener = new RxTimer.OnRxTimerTickListener() {
        @Override
        public void onRxTimerTick() {
            searchAllowed = true;
        }
    };
    private RxTimer throttleTimer;
    private BDLocationListener locationListener;

    @Override
    public void attachView(BaseContractView busContractView, Context context) {
        super.attachView(busContractView, context);
        LocationManager.getInstance().addListener(locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Only an empty departure is filled, so a fix never overwrites a chosen departure;
                // the destination is left untouched.
                if (departLocation == null) {
                    locationType = LocationType.LOCAL_TYPE_DEPART;
                    LocationBean locationBean = new LocationBean();
                    locationBean.setLat(bdLocation.getLatitude());
                    locationBean.setLng(bdLocation.getLongitude());
                    locationBean.setName(bdLocation.getAddrStr());
                    applyLocation(locationBean);
                }
            }
        });
    }

    @Override
    public void detachView() {
        LocationManager.getInstance().removeListener(locationListener);
        super.detachView();
    }

    private void applyLocation(LocationBean locationBean) {
        // Without an attached view the place is dropped, not stored. Any type other than
        // LOCAL_TYPE_DEPART, including null, fills the destination.
        if (mView != null) {
            if (locationType == LocationType.LOCAL_TYPE_DEPART) {
                departLocation = locationBean;
                mView.showDepartName(locationBean.getName());
            } else {
                destLocation = locationBean;
                mView.showDestName(locationBean.getName());
            }
            mView.setSearchEnabled(hasBothLocations());
        }
    }

    @Subscribe
    public void onLocationSelected(LocationBean locationBean) {
        // Unregistering first means only the first LocationBean event after openPoiSearch is
        // taken.
        EventBusUtil.unregister(this);
        applyLocation(locationBean);
    }

    @Override
    public void openPoiSearch(LocationType type) {
        // Registering before starting the search screen lets the selection event reach
        // onLocationSelected; the current place for that end, possibly null, is passed to it.
        EventBusUtil.register(this);
        locationType = type;
        if (type == LocationType.LOCAL_TYPE_DEPART) {
            PoiSearchActivity.start(mContext, departLocation);
        } else {
            PoiSearchActivity.start(mContext, destLocation);
        }
    }

    /**
     * Swapping keeps whether both ends are set, so the search button state needs no update; an
     * empty end shows an empty name.
     */
    @Override
    public void swapLocations() {
        LocationBean temp = departLocation;
        departLocation = destLocation;
        destLocation = temp;
        if (departLocation != null) {
            mView.showDepartName(departLocation.getName());
        } else {
            mView.showDepartName("");
        }
        if (destLocation != null) {
            mView.showDestName(destLocation.getName());
        } else {
            mView.showDestName("");
        }
    }

    @Override
    public void searchLines() {
        // Checks run in order: missing departure, missing destination, then the throttle; a tap
        // while searchAllowed is false does nothing and shows nothing.
        if (departLocation == null) {
            mView.showError(mContext.getResources().getString(R.string.profile_toast_text1));
        } else if (destLocation == null) {
            mView.showError(mContext.getResources().getString(R.string.profile_toast_text2));
        } else if (searchAllowed) {
            searchAllowed = false;
            busDataManager.showProcessDialog(mContext);
            busDataManager.searchBusLine(departLocation, destLocation).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onLinesLoaded((LineListResponse) o);
                }

                public void onLinesLoaded(LineListResponse response) {
                    LineList lineList = new LineList();
                    lineList.setLines(response.getLines());
                    busDataManager.dismissProcessDialog();
                    DisplaySearchLineActivity.start(mContext, lineList);
                    // After success, searching stays blocked until the timer's next tick, so a tap
                    // right after the result screen opens is ignored.
                    throttleTimer.start(tickListener);
                }

            }, new Action1() {
                @Override
                public void call(Object o) {
                    onSearchError((Throwable) o);
                }

                public void onSearchError(Throwable e) {
                    handleNetworkThrowable(e);
                    busDataManager.dismissProcessDialog();
                    // On failure search is re-enabled at once, without waiting for the timer.
                    searchAllowed = true;
                }
            });
        }
    }

    private boolean hasBothLocations() {
        return departLocation != null && destLocation != null;
    }

    public enum LocationType {
        LOCAL_TYPE_DEPART, LOCAL_TYPE_DEST
    }
}

/*
 * Runs the call-a-taxi screen, holding the pick-up and destination as LocationBeans. The pick-up
 * is set by the device position (locate), by reverse geocoding where the map stops while no
 * destination is chosen, or by a search result from the event bus. Each search pick runs estimate,
 * which fetches a fare once both points exist. confirmCall places the order and saves it through
 * setOrderInfoToDB. attachView must run before map moves can name anything, since the map listener
 * uses the geocoder that attachView creates.
 */
package cn.com.calvelor.www.presenters.taxi;

import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.http.request.CreateOrderRequest;
import cn.com.calvelor.www.http.request.OrderValuationRequest;
import cn.com.calvelor.www.ui.common.activitys.PoiSearchActivity2;
import cn.com.calvelor.www.util.EventBusUtil;

import cn.normenex.www.baidumap.BaiduLocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * The pick-up point follows the map centre (named by reverse geocoding) until a destination is
 * chosen; with both points the fare is estimated and the call can be confirmed. Places searched
 * in PoiSearchActivity2 come back as a LocationBean on the event bus.
 */
public class TaxiMapPresenter extends RxPresenter<TaxiMapContract.TaxiMapView> implements TaxiMapContract.TaxiMapPresenter {

    /**
     * Order type sent with both the estimate and the order; no other type is used here.
     */
    private static final int TYPE_NOW = 0;

    private TaxiDataManager dataManager;
    private LocationBean departLocation;
    private LocationBean destLocation;
    private String estimatePrice;
    /**
     * Departure time sent with the estimate and the order; departNow sets it to 0 alongside its
     * time label.
     */
    private long departTime;
    /**
     * Which point the next search result fills; set by openSearch and read by onLocationPicked.
     */
    private boolean pickingDepart;
    /**
     * True while this presenter is registered on the event bus for a search result.
     */
    private boolean waitingForPick;
    /**
     * Exists only between attachView and detachView; the map listener checks for null.
     */
    private GeoCoder geoCoder;

    @Inject
    public TaxiMapPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        super.attachView(view, context);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A failed or empty reverse geocode leaves the pick-up point unchanged.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || result.getLocation() == null) {
                    return;
                }
                setDepart(result.getAddress(), result.getLocation());
            }
        });
    }

    @Override
    public void detachView() {
        EventBusUtil.unregister(this);
        if (geoCoder != null) {
            // Nulling it after destroy makes later map moves skip geocoding once the view is gone.
            geoCoder.destroy();
            geoCoder = null;
        }
        super.detachView();
    }

    /**
     * Search the pick-up point.
     */
    @Override
    public void searchDepart() {
        openSearch(true, departLocation);
    }

    /**
     * Search the destination.
     */
    @Override
    public void searchDestination() {
        openSearch(false, destLocation);
    }

    private void openSearch(boolean depart, LocationBean current) {
        pickingDepart = depart;
        // A search opened while another is waiting does not register again, but pickingDepart is
        // still updated, so the latest search decides where the result goes.
        if (!waitingForPick) {
            waitingForPick = true;
            EventBusUtil.register(this);
        }
        PoiSearchActivity2.start(mContext, current, null);
    }

    /**
     * Guava's EventBus delivers any posted LocationBean here while the presenter is registered.
     */
    @Subscribe
    public void onLocationPicked(LocationBean location) {
        waitingForPick = false;
        // Unregistering comes first, so the wait ends even when the view is gone or the location
        // is null.
        EventBusUtil.unregister(this);
        if (mView == null || location == null) {
            return;
        }
        if (pickingDepart) {
            departLocation = location;
            mView.setDepartAddress(location.getName());
            BaiduMap map = mView.getMap();
            if (map != null) {
                // This move fires onMapStatusChangeFinish at the picked point. isDepart then
                // matches it, so the searched name is not replaced by a reverse geocode.
                map.animateMapStatus(MapStatusUpdateFactory.newLatLng(location.getLatLng()));
            }
        } else {
            destLocation = location;
            mView.setDestAddress(location.getName());
        }
        estimate();
    }

    /**
     * Confirm the call: the order is placed with the estimate the user saw.
     */
    @Override
    public void confirmCall() {
        // Nothing is sent without both points and a view; estimatePrice may still be null if no
        // estimate has come back.
        if (departLocation == null || destLocation == null || mView == null) {
            return;
        }
        CreateOrderRequest request = new CreateOrderRequest();
        request.setDeptStation(departLocation);
        request.setDestStation(destLocation);
        request.setType(TYPE_NOW);
        request.setTime(departTime);
        request.setEstimatePrice(estimatePrice);
        mView.setLoading(true);
        addSubscribe(dataManager.creatOrder(request).subscribe(new Action1<String>() {
            @Override
            public void call(String orderId) {
                // The saved order is built from the presenter's fields as they are when the reply
                // arrives. It is stored even if the view has detached.
                OrderInfoBean order = new OrderInfoBean();
                order.setId(orderId);
                order.setDeptStation(departLocation);
                order.setDestStation(destLocation);
                order.setType(TYPE_NOW);
                order.setPrePrice(estimatePrice);
                dataManager.setOrderInfoToDB(order);
                if (mView != null) {
                    mView.setLoading(false);
                    mView.onOrderPlaced(order);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mView != null) {
                    mView.setLoading(false);
                }
                handleNetworkThrowable(throwable);
            }
        }));
    }

    /**
     * Depart now.
     */
    @Override
    public void departNow() {
        departTime = 0;
        if (mView != null) {
            mView.setTimeText("现在出发");
        }
    }

    /**
     * Centre the map on the device's position; the centre then names the pick-up point.
     */
    @Override
    public void locate() {
        final BaiduLocationManager locationManager = BaiduLocationManager.getInstance();
        if (locationManager == null) {
            return;
        }
        locationManager.addLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // The listener removes itself on the first fix, so each locate call uses one
                // position.
                locationManager.removeLocationListener(this);
                if (mView == null || location == null) {
                    return;
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                BaiduMap map = mView.getMap();
                if (map != null) {
                    map.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                }
                setDepart(location.getAddrStr(), latLng);
            }
        });
    }

    /**
     * Drop the destination and the estimate; the map centre names the pick-up point again.
     */
    @Override
    public void clearDestination() {
        destLocation = null;
        estimatePrice = null;
        if (mView != null) {
            mView.setPrice("");
        }
    }

    /**
     * Set up the map: keep the pointer between the top and bottom panels, follow the centre.
     */
    @Override
    public void setUpMap(int padTop, int padBottom) {
        if (mView == null) {
            return;
        }
        BaiduMap map = mView.getMap();
        if (map != null) {
            map.setViewPadding(0, padTop, 0, padBottom);
            map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus status) {
                }

                @Override
                public void onMapStatusChange(MapStatus status) {
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus status) {
                    // A move renames the pick-up point only while no destination is chosen, so
                    // with both points set, panning leaves the pick-up fixed.
                    if (destLocation == null && status != null && status.target != null && geoCoder != null
                            && !isDepart(status.target)) {
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
                    }
                }
            });
        }
        // Setup order: padding, then the time resets to now, then a device fix is requested, which
        // sets the first pick-up point.
        mView.updateMapPadding();
        departNow();
        locate();
    }

    /**
     * The map has come to rest on the pick-up point (e.g. one picked in the search), which keeps its name.
     */
    private boolean isDepart(LatLng target) {
        // Each coordinate matches within 1e-6 degrees, since the map target may not equal the
        // stored double exactly; for example, 39.9150001 and 39.915 count as the same point.
        return departLocation != null && Math.abs(departLocation.getLat() - target.latitude) < 1e-6
                && Math.abs(departLocation.getLng() - target.longitude) < 1e-6;
    }

    /**
     * Take a point on the map as the pick-up point.
     */
    @Override
    public void setDepart(String addrTitle, LatLng latLng) {
        if (latLng == null) {
            return;
        }
        // A new LocationBean replaces the old one with only lat, lng, name and addr set; name and
        // addr both get addrTitle.
        LocationBean location = new LocationBean();
        location.setLat(latLng.latitude);
        location.setLng(latLng.longitude);
        location.setName(addrTitle);
        location.setAddr(addrTitle);
        departLocation = location;
        // The point is stored even when the title is empty, but the shown address then keeps its
        // old text.
        if (mView != null && !TextUtils.isEmpty(addrTitle)) {
            mView.setDepartAddress(addrTitle);
        }
    }

    private void estimate() {
        if (departLocation == null || destLocation == null) {
            return;
        }
        OrderValuationRequest request = new OrderValuationRequest();
        request.setDeptStation(departLocation);
        request.setDestStation(destLocation);
        request.setType(TYPE_NOW);
        request.setTime(departTime);
        addSubscribe(dataManager.getOrderValuation(request).subscribe(new Action1<String>() {
            @Override
            public void call(String price) {
                // The confirm control becomes visible only once a price arrives.
                estimatePrice = price;
                if (mView != null) {
                    mView.setPrice(price);
                    mView.setConfirmVisible(true);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed estimate leaves the previous price and the confirm control as they
                // were.
                handleNetworkThrowable(throwable);
            }
        }));
    }
}

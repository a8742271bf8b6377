/*
 * Drives the bicycle map tab. Location fixes from LocationHelper are stored and passed to the
 * view. A bicycle load runs on the first map center change after attach, and again each time the
 * center is at least 500 m from the last load point. Loaded bicycles are wrapped as marker items,
 * clustered through BaiduApi and turned into marker options, which go to the view. Clicking a
 * marker starts a walking route search from the map center to that bicycle, and only the newest
 * search updates the view. The deposit flow goes through login when no user id is present;
 * detachView cancels the pending load and clears the shared map state.
 */
package cn.com.calvelor.www.presenters.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.model.BicycleConfigBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.http.response.BicycleGetBicycleMapResponse;
import cn.com.calvelor.www.presenters.home.TabBicycleContract.BicyclePresenterContract;
import cn.com.calvelor.www.presenters.home.TabBicycleContract.BicycleViewContract;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.home.BicycleMarkerInfo;
import cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity;
import cn.com.calvelor.www.ui.profile.fragment.NormenexBicycleDepositFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenrovio.baidu.BaiduApi;
import com.fenrovio.baidu.LocationHelper;
import com.fenrovio.baidu.WalkingRouteListener;
import com.fenrovio.baidu.clusterutil.clustering.MarkerItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class TabBicyclePresenter extends RxPresenter
        implements BicyclePresenterContract {
    private BicycleDataManager bicycleDataManager;
    private ConfigDataManager configDataManager;
    private PreferencesHelper preferencesHelper;

    /**
     * Holds at most one load subscription at a time, so a new request cancels the previous one.
     */
    private BicycleMapLoader mapLoader;
    /**
     * A single icon, created once in the constructor, is used for every bicycle marker.
     */
    private BitmapDescriptor bicycleIcon;

    private Context context;

    /**
     * Latest map center from onMapCenterChanged, and the origin of walking route searches, so it
     * stays null until the map reports a center.
     */
    private LatLng currentLatLng;
    /**
     * Last fix from the location listener, used to reload bicycles when the view is attached
     * again.
     */
    private BDLocation currentLocation;

    /**
     * Result of the last non-empty clustering; an empty clustering result leaves it unchanged, so
     * the previous markers are redrawn.
     */
    private List<MarkerItem> clusters = new LinkedList<>();
    /**
     * Rebuilt in place by updateOverlays, and the same list instance is passed to the view each
     * time.
     */
    private List<OverlayOptions> overlayOptions = new LinkedList<>();

    /**
     * Only the newest route task keeps active true, so a late result from an earlier click cannot
     * replace the newer route.
     */
    private BicycleRouteTask currentRoute;

    /**
     * Center where the last load was triggered; null makes the next center change load
     * unconditionally.
     */
    private LatLng lastFetchLatLng;
    /**
     * Refetch threshold in meters, so a center 300 m from the last load point triggers nothing
     * while one 520 m away reloads.
     */
    private final int searchRadius = 500;//meter

    /**
     * Registered in onViewAttached and unregistered in detachView; the fix is stored even when no
     * view is attached.
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            currentLocation = location;
            if (mView != null) {
                ((BicycleViewContract) mView).showLocation(currentLocation);
            }
        }
    };

    @Override
    public void attachView(BaseContractView view, Context context) {
        // The cast throws ClassCastException for any view that does not implement
        // BicycleViewContract.
        attachContractView((BicycleViewContract) view, context);
    }

    @Inject
    public TabBicyclePresenter(BicycleDataManager bicycleDataManager,
                                  PreferencesHelper preferencesHelper,
                                  ConfigDataManager configDataManager) {
        this.bicycleDataManager = bicycleDataManager;
        this.configDataManager = configDataManager;
        this.mapLoader = new BicycleMapLoader();
        this.preferencesHelper = preferencesHelper;
        bicycleIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bicycle);
    }

    public void attachContractView(BicycleViewContract bicycleView, Context context) {
        super.attachView(bicycleView, context);
    }

    @Override
    public void onViewAttached(Context context, BicycleViewContract bicycleView) {
        super.attachView(bicycleView, context);
        this.context = context;
        LocationHelper.getInstance().registerListener(locationListener);
        if (currentLocation != null) {
            mapLoader.loadBicycles(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Cancelling here stops a pending response from rebuilding markers after detach.
        if (mapLoader.subscription != null && !mapLoader.subscription.isUnsubscribed()) {
            mapLoader.subscription.unsubscribe();
        }
        // Resetting the fetch point and clearing markers makes the first center change after the
        // next attach load again.
        lastFetchLatLng = null;
        clusters.clear();
        overlayOptions.clear();
        LocationHelper.getInstance().unregisterListener(locationListener);
    }

    @Override
    public void onMapCenterChanged(LatLng latLng) {
        currentLatLng = latLng;
        if (lastFetchLatLng == null) {
            lastFetchLatLng = currentLatLng;
            mapLoader.loadBicycles(currentLatLng.latitude, currentLatLng.longitude);
        } else {
            // Distance is measured from the last load point, not the previous center, so several
            // small pans of 200 m each reload once they add up past 500 m.
            double range = DistanceUtil.getDistance(lastFetchLatLng, currentLatLng);
            if (range >= searchRadius) {
                lastFetchLatLng = currentLatLng;
                mapLoader.loadBicycles(currentLatLng.latitude, currentLatLng.longitude);
            }
        }
    }

    @Override
    public void onMarkerClick(Marker marker) {
        // Markers without extras are ignored, and only extras holding "data" reach the cast below.
        if (marker.getExtraInfo() == null) {
            return;
        }
        if (mView == null) {
            return;
        }
        Bundle extraInfo = marker.getExtraInfo();
        if (extraInfo.containsKey("data")) {
            // The value under "data" is the BicycleInfoCluster stored by updateOverlays.
            BicycleInfoCluster cluster = (BicycleInfoCluster) extraInfo.getSerializable("data");
            BicycleInfoBean bicycle = cluster.getBicycleInfo();
            if (bicycle != null) {
                // The route search cannot be cancelled here, so the old task is only flagged
                // inactive and its result is dropped.
                if (currentRoute != null) {
                    currentRoute.active = false;
                }
                currentRoute = new BicycleRouteTask(bicycle);
                currentRoute.startRouteSearch();
            }
        }
    }

    @Override
    public void openNavigation(BicycleInfoBean bicycleInfo) {
        // Uses LocationHelper's last location rather than the stored currentLocation, and returns
        // silently if either end is unknown.
        BDLocation mylocation = LocationHelper.getInstance().getLastLocation();
        if (mylocation == null || bicycleInfo == null || bicycleInfo.getLocation() == null) {
            return;
        }
        LatLng src = new LatLng(mylocation.getLatitude(), mylocation.getLongitude());
        String src_name = mylocation.getAddress().address;
        LatLng dest = bicycleInfo.getLocation().getLatLng();
        String dest_name = bicycleInfo.getLocation().getName();
        BaiduApi.startNavigation(context, src, src_name, dest, dest_name);
    }

    @Override
    public void startDeposit() {
        // A user counts as logged in only when the account, its user and a non-empty uid all
        // exist.
        if (bicycleDataManager.getAccount() == null ||
                bicycleDataManager.getAccount().getUser() == null ||
                TextUtils.isEmpty(bicycleDataManager.getAccount().getUser().getUid())) {
            // not login
            Bundle bundle = new Bundle();
            // The bundle names the deposit fragment, and AccountActivity is given
            // ProfileUniversalActivity as its target, so the deposit page opens after login.
            bundle.putString("fragment_intent", NormenexBicycleDepositFragment.class.getName());
            AccountActivity.startWithTarget(context, "cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity", bundle);
        } else {
            // already login
            ProfileUniversalActivity.start(context, NormenexBicycleDepositFragment.class.getName());
        }
    }

    @Override
    public BicycleConfigBean getBicycleConfig() {
        return configDataManager.getBicycleConfig();
    }

    /**
     * Returns 0 when no bicycle config is loaded.
     */
    public int getShowSpecialGuide2() {
        if (configDataManager.getBicycleConfig() == null) {
            return 0;
        } else {
            return configDataManager.getBicycleConfig().getShowSpecialGuide();
        }
    }

    public Context getContext() {
        return context;
    }

    public boolean isHelpShown(){
        // Both this getter and setHelpShown use the same preference key, "show_bicycle_help".
        return preferencesHelper.getBoolValue("show_bicycle_help");
    }

    public void setHelpShown(Boolean check){
         preferencesHelper.setBoolValue("show_bicycle_help" ,check);
    }

    /**
     * latitude and longitude record the coordinates of the most recent request.
     */
    private class BicycleMapLoader {
        private Subscription subscription;
        private double latitude;
        private double longitude;

        private void loadBicycles(double latitude, double longitude) {
            // Dropping the earlier subscription means only the newest request's result or error is
            // handled.
            if (subscription != null) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            this.latitude = latitude;
            this.longitude = longitude;
            subscription = bicycleDataManager.bicycleGetBicycleMap(latitude, longitude)
                    .subscribe(new Action1<BicycleGetBicycleMapResponse>() {
                        @Override
                        public void call(BicycleGetBicycleMapResponse bicycleGetBicycleMapResponse) {
                            onBicyclesLoaded(bicycleGetBicycleMapResponse);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            onLoadError(throwable);
                        }
                    });
        }

        private void onLoadError(Throwable t) {
            // The failed subscription is released, then the error goes to handleNetworkThrowable
            // from RxPresenter.
            if (subscription != null) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            handleNetworkThrowable(t);
        }

        public void onBicyclesLoaded(BicycleGetBicycleMapResponse bicycleGetBicycleMapResponse) {
            if (subscription != null) {
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
            List<BicycleInfoBean> bicycles = bicycleGetBicycleMapResponse.getBicycleInfos();
            // With no bicycles the view is told so, and the stored clusters and overlays are left
            // as they were.
            if (bicycles == null || bicycles.size() == 0) {
                if (mView != null) {
                    ((BicycleViewContract) mView).showNoBicycle();
                }
                return;
            }
            // Each bean is wrapped so the clustering call can read its position.
            List<MarkerItem> items = new ArrayList<>();
            for (BicycleInfoBean b : bicycles) {
                items.add(new BicycleInfoCluster(b));
            }
            List<MarkerItem> clusters = BaiduApi.cluster(items, 20);
            // The stored clusters are replaced only by a non-empty result, so the redraw below
            // then uses the earlier clusters.
            if (clusters != null && clusters.size() != 0) {
                TabBicyclePresenter.this.clusters.clear();
                TabBicyclePresenter.this.clusters.addAll(clusters);
            }
            updateOverlays(TabBicyclePresenter.this.clusters);
            if (mView != null) {
                ((BicycleViewContract) mView).showBicycleMarkers(overlayOptions);
            }
        }
    }

    private void updateOverlays(List<MarkerItem> clusters) {
        // Cleared and refilled in place, because the view receives this same list instance.
        overlayOptions.clear();
        for (MarkerItem m : clusters) {
            // The cast requires every clustered item to be a BicycleInfoCluster. A bicycle without
            // a location gets no marker.
            BicycleInfoCluster item = (BicycleInfoCluster) m;
            if (item.getBicycleInfo() == null || item.getBicycleInfo().getLocation() == null) {
                continue;
            }
            LatLng latLng = item.getBicycleInfo().getLocation().getLatLng();
            Bundle e = new Bundle();
            // The item is stored under "data" so onMarkerClick can recover the bicycle from the
            // clicked marker.
            e.putSerializable("data", item);
            MarkerOptions options = BaiduApi.createMarkerOptions(latLng, bicycleIcon, e);
            overlayOptions.add(options);
        }
    }

    /**
     * Adapts a BicycleInfoBean to the MarkerItem interface used for clustering, and is
     * Serializable so it can be stored in a marker Bundle.
     */
    private class BicycleInfoCluster implements MarkerItem, Serializable {
        private BicycleInfoCluster(BicycleInfoBean bicycleInfo) {
            this.bicycleInfo = bicycleInfo;
        }

        private BicycleInfoBean bicycleInfo;

        public BicycleInfoBean getBicycleInfo() {
            return bicycleInfo;
        }

        @Override
        public LatLng getPosition() {
            // A bicycle without a location is placed at (0, 0) for clustering; updateOverlays
            // gives it no marker.
            if (bicycleInfo != null && bicycleInfo.getLocation() != null) {
                return bicycleInfo.getLocation().getLatLng();
            }
            return new LatLng(0, 0);
        }

        @Override
        public BitmapDescriptor getBitmapDescriptor() {
            // No per-item icon; updateOverlays supplies the shared bicycleIcon when building
            // markers.
            return null;
        }

        @Override
        public int getZIndex() {
            return 10;
        }

        @Override
        public float getAnchor1() {
            return 0.5f;
        }

        @Override
        public float getAnchor2() {
            return 0.5f;
        }
    }

    /**
     * Searches the walking route to one bicycle and, if still active when the result arrives,
     * shows its duration, distance and route lines.
     */
    private class BicycleRouteTask implements WalkingRouteListener {
        private BicycleInfoBean bicycleInfo;
        private BicycleMarkerInfo markerInfo;
        private boolean active = true;

        /**
         * Requires a bicycle with a non-null location, because the constructor reads its name.
         */
        private BicycleRouteTask(BicycleInfoBean bicycleInfo) {
            this.bicycleInfo = bicycleInfo;
            this.markerInfo = new BicycleMarkerInfo();
            markerInfo.setBicycleInfo(bicycleInfo);
            markerInfo.setName(bicycleInfo.getLocation().getName());
        }

        private void startRouteSearch() {
            if (bicycleInfo.getLocation() != null) {
                LatLng latLng = bicycleInfo.getLocation().getLatLng();
                // The origin is the current map center, not the device location.
                BaiduApi.searchWalkingRoute(currentLatLng, latLng, BicycleRouteTask.this);
            }
        }

        @Override
        public void onResult(WalkingRouteResult walkingRouteResult) {
            // Every result with any error, including an ambiguous address, returns here.
            if (walkingRouteResult == null || walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                List<WalkingRouteLine> routeLines = walkingRouteResult.getRouteLines();
                if (routeLines == null || routeLines.size() == 0) {
                    return;
                }
                // Only the first route line is used.
                WalkingRouteLine route = routeLines.get(0);
                // Integer division drops the remainder, so a duration of 150 is shown as "2".
                markerInfo.setDuration("" + route.getDuration() / 60);
                markerInfo.setDistance(context.getResources().getString(R.string.home_bicycle_distance_format, "" + route.getDistance()));
                // Any exception thrown by the view calls is caught and ignored, so the click ends
                // without updating the view.
                try {
                    if (active) {
                        ((BicycleViewContract) mView).setPanelVisible(false);
                        ((BicycleViewContract) mView).showMarkerInfo(markerInfo);
                        List<OverlayOptions> routeline = BaiduApi.createRouteOverlays(route);
                        ((BicycleViewContract) mView).showRouteOverlays(routeline);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}

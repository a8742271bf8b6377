/*
 * Shows nearby bicycles on a Baidu map and a walking route to the one the user picks. Map clicks,
 * and each reattach once a device fix is known, call the inner BicycleLoader. It requests bicycles
 * for a point, wraps each in a BicycleClusterItem, rebuilds markerOptions and hands them to the
 * view. A marker click reads the item back from the marker's extra Bundle and starts a
 * RouteCallback, which searches a walking route and shows its time, distance and line.
 * clusterItems, markerOptions, lastLocation and currentLatLng are shared between these paths, and
 * context is set only by attachView2, which route results and the deposit screen need.
 */
package cn.com.calvelor.www.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.manager.BicycleDataManager;
import cn.com.calvelor.www.data.manager.ConfigDataManager;
import cn.com.calvelor.www.data.model.BicycleConfigBean;
import cn.com.calvelor.www.data.model.BicycleInfoBean;
import cn.com.calvelor.www.http.response.BicycleGetBicycleMapResponse;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.home.BicycleRideInfo;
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

import com.fenrovio.baidu.BaiduMapHelper;
import com.fenrovio.baidu.LocationManager;
import com.fenrovio.baidu.WalkingRouteListener;
import com.fenrovio.baidu.clusterutil.clustering.ClusterItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

public class BicycleMapPresenterImpl extends RxPresenter
    implements BicycleContract.Presenter {

  /**
   * Set only in attachView2; used for string resources in route results and to start activities.
   */
  private Context context;

  private BicycleDataManager bicycleDataManager;

  private ConfigDataManager configDataManager;

  private BicycleLoader bicycleLoader;

  private PreferencesHelper preferences;

  /**
   * Bicycles of the last non-empty filtered batch; markers are rebuilt from it, and it is emptied
   * on detach.
   */
  private List<ClusterItem> clusterItems = new LinkedList<ClusterItem>();

  /**
   * Built by refreshMarkers from clusterItems and handed to the view as one list.
   */
  private List<OverlayOptions> markerOptions = new LinkedList<>();

  private BDLocationListener locationListener;

  /**
   * Latest fix from locationListener; reused to reload on reattach and as the route start before
   * any map click.
   */
  private BDLocation lastLocation;

  private BitmapDescriptor bicycleIcon;

  /**
   * Point of the last fetch started by a map click; null until the first click, which always
   * fetches.
   */
  private LatLng lastFetchLatLng;

  private LatLng currentLatLng;

  /**
   * Latest route request; the one before it is marked inactive so its late result is ignored.
   */
  private RouteCallback routeCallback;

  private final int refreshDistance = 500; // 500m

  @Inject
  public BicycleMapPresenterImpl(BicycleDataManager bicycleDataManager,
      PreferencesHelper preferences, ConfigDataManager configManager) {
    super();

    // Each fix is stored and the view is moved to it; mView is checked before the cast and call.
    locationListener = new BDLocationListener() {
      @Override
      public void onReceiveLocation(BDLocation location) {
        lastLocation = location;
        if (mView != null) {
          ((BicycleContract.View2) mView).moveToLocation(lastLocation);
        }
      }
    };

    this.bicycleDataManager = bicycleDataManager;
    this.configDataManager = configManager;
    bicycleLoader = new BicycleLoader();
    this.preferences = preferences;
    bicycleIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_bicycle);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attachView(BicycleContract.View2 view, Context context) {
    super.attachView(view, context);
  }

  /**
   * Sets the view and context, then registers for fixes; if a fix is already known, bicycles are
   * reloaded around it so the lists cleared by detachView are filled again.
   */
  @Override
  public void attachView2(Context context, BicycleContract.View2 view) {
    super.attachView(view, context);
    this.context = context;
    LocationManager.getInstance().addListener(locationListener);

    // reload the markers
    if (lastLocation != null) {
      bicycleLoader.loadBicycles(lastLocation.getLatitude(), lastLocation.getLongitude());
    }
  }

  @Override
  public void detachView() {
    super.detachView();
    clusterItems.clear();
    markerOptions.clear();
    // Stops fixes from updating lastLocation and moving a detached view.
    LocationManager.getInstance().removeListener(locationListener);
  }

  @Override
  public void onMapClicked(LatLng latLng) {
    currentLatLng = latLng;
    if (lastFetchLatLng == null) {
      lastFetchLatLng = currentLatLng;
      bicycleLoader.loadBicycles(currentLatLng.latitude, currentLatLng.longitude);
    } else if (DistanceUtil.getDistance(lastFetchLatLng, currentLatLng) >= refreshDistance) {
      lastFetchLatLng = currentLatLng;
      bicycleLoader.loadBicycles(currentLatLng.latitude, currentLatLng.longitude);
    }
  }

  @Override
  public void onMarkerClicked(Marker marker) {
    if (marker.getExtraInfo() == null || mView == null) {
      return;
    }
    Bundle bundle = marker.getExtraInfo();
    if (bundle.containsKey("data")) {
      BicycleClusterItem item = (BicycleClusterItem) bundle.getSerializable("data");
      BicycleInfoBean bicycleInfo = item.getBicycleInfo();
      if (bicycleInfo != null) {
        // Deactivating the previous request keeps its late result from drawing over the new one.
        if (routeCallback != null) {
          routeCallback.active = false;
        }
        routeCallback = new RouteCallback(bicycleInfo);
        routeCallback.drawRoute();
      }
    }
  }

  @Override
  public void onBicycleSelected(BicycleInfoBean bicycleInfo) {
    BDLocation myLoc = LocationManager.getInstance().getLastLocation();

    if (myLoc == null || bicycleInfo == null || bicycleInfo.getLocation() == null) {
      return;
    }

    LatLng from = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
    String fromTitle = myLoc.getAddress().address;

    LatLng to = bicycleInfo.getLocation().getLatLng();
    String toTitle = bicycleInfo.getLocation().getName();

    BaiduMapHelper.openNavigation(context, from, fromTitle, to, toTitle);
  }

  @Override
  public void loadBicycles() {
    if (bicycleDataManager.getAccount() == null || bicycleDataManager.getAccount().getUser() == null
        || TextUtils.isEmpty(bicycleDataManager.getAccount().getUser().getUid())) {
      Bundle bundle = new Bundle();
      bundle.putString("fragment_intent",
          NormenexBicycleDepositFragment.class.getName());
      AccountActivity.start(context, "cn.com.calvelor.www.ui.profile.activity.ProfileUniversalActivity", bundle);
    } else {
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
  public int getSpecialGuideType() {
    return configDataManager.getBicycleConfig() == null ? 0 : configDataManager.getBicycleConfig().getShowSpecialGuide();
  }

  public Context getContext() {
    return context;
  }

  public boolean isBicycleHelpShown() {
    return preferences.getBoolValue("show_bicycle_help");
  }

  public void setBicycleHelpShown(Boolean value) {
    preferences.setBoolValue("show_bicycle_help", value);
  }

  /**
   * Skips items with no bicycle or location, so every marker's "data" item has the location that
   * RouteCallback's constructor reads.
   */
  private void refreshMarkers(List<ClusterItem> clusterItems) {
    markerOptions.clear();
    for (ClusterItem clusterItem : clusterItems) {
      BicycleClusterItem item = (BicycleClusterItem) clusterItem;
      if (item.getBicycleInfo() == null || item.getBicycleInfo().getLocation() == null) {
        continue;
      }
      LatLng loc = item.getBicycleInfo().getLocation().getLatLng();
      Bundle extra = new Bundle();
      extra.putSerializable("data", item);
      MarkerOptions md = BaiduMapHelper.createMarkerOptions(loc, bicycleIcon, extra);
      markerOptions.add(md);
    }
  }

  /**
   * Serializable so it can be stored in a marker's extra Bundle.
   */
  private class BicycleClusterItem implements ClusterItem, Serializable {

    private BicycleInfoBean bicycleInfo;

    private BicycleClusterItem(BicycleInfoBean bicycleInfo) {
      this.bicycleInfo = bicycleInfo;
    }

    public BicycleInfoBean getBicycleInfo() {
      return bicycleInfo;
    }

    @Override
    public LatLng getPosition() {
      // Items without a location report (0, 0).
      if (bicycleInfo != null && bicycleInfo.getLocation() != null) {
        return bicycleInfo.getLocation().getLatLng();
      } else {
        return new LatLng(0d, 0d);
      }
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
      // Returns no icon; refreshMarkers gives each marker bicycleIcon instead.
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
   * A new call unsubscribes any request still running before subscribing, so only the latest
   * point's response reaches the view.
   */
  private class BicycleLoader {

    private Subscription subscription;

    private double latitude;
    private double longitude;

    private void loadBicycles(double lat, double lng) {

      if (subscription != null && !subscription.isUnsubscribed()) {
        subscription.unsubscribe();
      }

      latitude = lat;
      longitude = lng;
      subscription = bicycleDataManager.bicycleGetBicycleMap(lat, lng)
          .subscribe(new Action1<BicycleGetBicycleMapResponse>() {
            @Override
            public void call(BicycleGetBicycleMapResponse response) {
              onBicycleMapResponse(response);
            }

            // A null or empty list clears the view's markers and returns, leaving clusterItems and
            // markerOptions as they were.
            public void onBicycleMapResponse(BicycleGetBicycleMapResponse response) {
              if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
              }

              List<BicycleInfoBean> bicycleInfos = response.getBicycleInfos();

              if (bicycleInfos == null || bicycleInfos.size() == 0) {
                if (mView != null) {
                  ((BicycleContract.View2) mView).clearMarkers();
                }
                return;
              }

              List<ClusterItem> clusterItems = new ArrayList<ClusterItem>();

              for (BicycleInfoBean bicycleInfo : bicycleInfos) {
                clusterItems.add(new BicycleClusterItem(bicycleInfo));
              }

              // The filtered result replaces clusterItems only when non-empty; if it comes back
              // null or empty, the previous batch is redrawn.
              clusterItems = BaiduMapHelper.filterByDistance(clusterItems, 20.0);

              if (clusterItems != null && clusterItems.size() != 0) {
                BicycleMapPresenterImpl.this.clusterItems.clear();
                BicycleMapPresenterImpl.this.clusterItems.addAll(clusterItems);
              }

              refreshMarkers(BicycleMapPresenterImpl.this.clusterItems);

              if (mView != null) {
                ((BicycleContract.View2) mView).showOverlays(markerOptions);
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              onBicycleMapError(throwable);
            }

            // Ends the subscription and passes the error to handleNetworkThrowable, leaving the
            // view's markers unchanged.
            public void onBicycleMapError(Throwable e) {
              if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
              }
              handleNetworkThrowable(e);
            }
          });
    }
  }

  /**
   * Walking-route request for one bicycle; fills a BicycleRideInfo with the bicycle, its location
   * name, and the route's time and distance.
   */
  private class RouteCallback implements WalkingRouteListener {

    private BicycleInfoBean bicycleInfo;

    private BicycleRideInfo routeInfo;

    // cleared once a newer route request replaces this one
    private boolean active = true;

    @Override
    public void onResult(WalkingRouteResult walkingRouteResult) {
      // Results that are missing or carry any error are dropped.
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

        // Only the first route line is used. Its duration is divided by 60 with integer division,
        // so 150 becomes "2", and stored as the station id; its distance is formatted into
        // home_bicycle_distance_format and stored as the bike number.
        WalkingRouteLine line = routeLines.get(0);
        routeInfo.setStationId("" + line.getDuration() / 60);
        routeInfo.setBikeNo(
            context.getResources().getString(R.string.home_bicycle_distance_format, "" + line.getDistance()));
        // View calls run only while this request is active, and any exception they throw, such as
        // from a null mView after detach, ends the callback quietly.
        try {
          if (active) {
            ((BicycleContract.View2) mView).showLoading(false);
            ((BicycleContract.View2) mView).showBottomSheet(routeInfo);
            // Draw routes
            List<OverlayOptions> options = BaiduMapHelper.createRouteOverlays(line);
            ((BicycleContract.View2) mView).addOverlays(options);
          }
        } catch (Exception e) {
          return;
        }
      }
    }

    /**
     * Needs a non-null location on bicycleInfo, since its name becomes the ticket number.
     */
    private RouteCallback(BicycleInfoBean bicycleInfo) {
      this.bicycleInfo = bicycleInfo;
      routeInfo = new BicycleRideInfo();
      routeInfo.setBicycleInfo(bicycleInfo);
      routeInfo.setTicketNo(bicycleInfo.getLocation().getName());
    }

    /**
     * No search runs when the bicycle has no location; from is still null when neither a click nor
     * a fix is known.
     */
    private void drawRoute() {
      if (bicycleInfo.getLocation() != null) {
        LatLng latlng = bicycleInfo.getLocation().getLatLng();
        // The route starts from currentLatLng, the last map click point, or from the last device
        // fix before the first click.
        LatLng from = currentLatLng;
        if (from == null && lastLocation != null) {
          from = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        }
        BaiduMapHelper.searchWalkingRoute(from, latlng, this);
      }
    }
  }
}

/*
 * Wraps the Baidu location client and POI search behind static methods. These turn SDK results
 * into LocationBean objects and hand them to callback interfaces. The location client and its
 * listener are held together in static fields: locateByBaiduMap tears down any earlier client
 * before building a new one, and stopAndDestroyLocate unregisters, stops and clears both. The POI
 * search is created on first use and reused, and each search replaces its result listener until
 * destroyPoiSearch destroys it.
 */
package cn.com.calvelor.www.utils;

import android.content.Context;

import cn.com.calvelor.www.model.LocationBean;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * Baidu location and POI search for one screen at a time: one shared location client and one
 * shared POI search, each released by its stop/destroy call.
 */
public class BaiduMapUtilByRacer {

    /**
     * These are static, so only one locate can run in the whole process, and a later
     * locateByBaiduMap call ends the earlier one.
     */
    private static LocationClient locationClient;
    private static BDLocationListener locationListener;
    private static PoiSearch poiSearch;

    public interface LocateListener {
        void onLocating();

        void onLocateSucceed(LocationBean locationBean);

        void onLocateFiled();
    }

    public interface PoiSearchListener {
        void onGetSucceed(List<LocationBean> locationList, PoiResult poiResult);

        void onGetFailed();
    }

    /**
     * Starts locating (bd09ll, with address) and reports every fix every scanSpan ms until
     * stopAndDestroyLocate. A running locate is replaced.
     */
    public static void locateByBaiduMap(Context context, int scanSpan, final LocateListener listener) {
        stopAndDestroyLocate();
        // The application context is used so that the static client does not hold on to the
        // caller's activity.
        locationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null listener still lets the client run, and its fixes are simply dropped.
                if (listener == null) {
                    return;
                }
                // A rejected fix only reports onLocateFiled. The client is not stopped here, so
                // later scans can still succeed.
                if (location == null || !isValidFix(location.getLocType())) {
                    listener.onLocateFiled();
                    return;
                }
                LocationBean bean = new LocationBean();
                bean.setAddStr(location.getAddrStr());
                bean.setCity(location.getCity());
                bean.setLatitude(location.getLatitude());
                bean.setLongitude(location.getLongitude());
                listener.onLocateSucceed(bean);
            }
        };
        locationClient.registerLocationListener(locationListener);
        // onLocating fires after the listener is registered and before start(), so a busy state
        // can show before the first fix arrives.
        if (listener != null) {
            listener.onLocating();
        }
        locationClient.start();
    }

    public static void stopAndDestroyLocate() {
        if (locationClient != null) {
            // The listener is unregistered and the client stopped before both fields are cleared.
            // Since a null client means nothing is running, repeat calls do nothing.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
            locationClient = null;
            locationListener = null;
        }
    }

    /**
     * Searches keyword in city, one page (0-based pageIndex). No result gives an empty list; a
     * failed search calls onGetFailed.
     */
    public static void getPoiByPoiSearch(String city, String keyword, int pageIndex, final PoiSearchListener listener) {
        // The search object is kept across calls, for example for later pages, until
        // destroyPoiSearch releases it.
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
        }
        // Each call replaces the listener on the shared search, so when searches overlap only the
        // newest listener receives results.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                if (listener == null) {
                    return;
                }
                // RESULT_NOT_FOUND counts as success with an empty list. Any other error, or a
                // null result, is a failure.
                if (result == null || (result.error != SearchResult.ERRORNO.NO_ERROR
                        && result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND)) {
                    listener.onGetFailed();
                    return;
                }
                List<LocationBean> list = new ArrayList<LocationBean>();
                // A null POI list also gives an empty list.
                if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getAllPoi() != null) {
                    for (PoiInfo info : result.getAllPoi()) {
                        LocationBean bean = new LocationBean();
                        bean.setLocName(info.name);
                        bean.setAddStr(info.address);
                        bean.setCity(info.city);
                        // POIs without coordinates keep the bean's default latitude and longitude.
                        if (info.location != null) {
                            bean.setLatitude(info.location.latitude);
                            bean.setLongitude(info.location.longitude);
                        }
                        list.add(bean);
                    }
                }
                // The raw PoiResult is passed along so callers can read data that the beans do not
                // carry.
                listener.onGetSucceed(list, result);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }
        });
        // No page size is set, so the SDK's default applies.
        poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(pageIndex));
    }

    public static void destroyPoiSearch() {
        if (poiSearch != null) {
            poiSearch.destroy();
            poiSearch = null;
        }
    }

    /**
     * GPS, network, cache and offline fixes.
     */
    private static boolean isValidFix(int locType) {
        return locType == 61 || locType == 65 || locType == 66 || locType == 68 || locType == 161;
    }
}

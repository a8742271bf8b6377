/*
 * Ties the place-search screen to its presenter: the view calls searchPoi with a city and a
 * keyword, and later receives the result through showPoiResult.
 */
package cn.com.calvelor.www.presenters.common;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * Searching places by keyword in a city.
 */
public interface PoiSearchContract {

    interface PoiSearchView extends BaseContractView {
        /**
         * Receives the SDK's result object as it arrives, with no check for an empty or failed
         * search.
         */
        void showPoiResult(PoiResult poiResult);

        void showReverseGeoCodeResult(ReverseGeoCodeResult result);
    }

    interface Presenter extends BasePresenter<PoiSearchView> {
        void searchPoi(String city, String keyword);
    }
}

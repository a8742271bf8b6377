/*
 * Declares the map screen contract: the presenter searches points of interest by name and address
 * or reverse-geocodes a coordinate, and the view receives each SDK result object through a
 * matching callback.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;

public interface MapContract {

    interface Presenter extends BasePresenter<View2> {

        void searchPoi(String name, String address);

        void reverseGeocode(LatLng mLatlng);

    }

    interface View2 extends BaseContractView {

        void onReverseGeocodeResult(ReverseGeoCodeResult result);

        void onPoiResult(PoiResult poiResult);

    }

}

/*
 * Forwards map searches to BaiduMapHelper and passes each asynchronous result straight to the
 * attached view. It holds no state of its own, and every request registers a fresh listener.
 * Results are delivered unfiltered, so a response to an earlier request still reaches the view.
 */
package cn.com.calvelor.www.contract;

import cn.com.calvelor.www.base.RxPresenter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.fenrovio.baidu.BaiduMapHelper;
import com.fenrovio.baidu.PoiResultListener;
import com.fenrovio.baidu.ReverseGeoCodeListener;

import javax.inject.Inject;

public class MapPresenter extends RxPresenter<MapContract.View2>
        implements MapContract.Presenter {

    @Inject
    MapPresenter() {}

    @Override
    public void searchPoi(String name, String address) {
        BaiduMapHelper.searchPoi(name, address, new PoiResultListener() {
            @Override
            public void onResult(PoiResult result) {
                // The result can arrive after the view has detached, so it is dropped when mView
                // is null.
                if(mView != null) {
                    mView.onPoiResult(result);
                }
            }
        });
    }

    @Override
    public void reverseGeocode(LatLng mLatlng) {
        BaiduMapHelper.reverseGeocode(mLatlng, new ReverseGeoCodeListener() {
            @Override
            public void onResult(ReverseGeoCodeResult result) {
                if(mView != null) {
                    mView.onReverseGeocodeResult(result);
                }
            }
        });
    }
}

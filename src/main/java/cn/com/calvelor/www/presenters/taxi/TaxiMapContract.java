package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.OrderInfoBean;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

/**
 * Calling a taxi on the map: the pick-up point follows the map centre or a searched place, the
 * destination is searched, then the fare estimate is shown and the call confirmed.
 */
public interface TaxiMapContract {

    interface TaxiMapView extends BaseContractView {
        void setLoading(boolean loading);

        void onOrderPlaced(OrderInfoBean orderInfoBean);

        BaiduMap getMap();

        void setDepartAddress(String address);

        void setDestAddress(String address);

        void setConfirmVisible(boolean visible);

        void setPrice(String price);

        void setTimeText(String timeText);

        void updateMapPadding();
    }

    interface TaxiMapPresenter extends BasePresenter<TaxiMapView> {
        void searchDepart();

        void searchDestination();

        void confirmCall();

        void departNow();

        void locate();

        void clearDestination();

        void setUpMap(int padTop, int padBottom);

        void setDepart(String addrTitle, LatLng latLng);
    }
}

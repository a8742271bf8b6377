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

    /**
     * The short method names are the ones the screen calls: a() search the pick-up point, b()
     * search the destination, c() confirm the call, d() depart now, e() locate, f() drop the
     * estimate, a(top, bottom) set up the map, a(title, point) take the map centre as pick-up.
     */
    interface TaxiMapPresenter extends BasePresenter<TaxiMapView> {
        void a();

        void b();

        void c();

        void d();

        void e();

        void f();

        void a(int padTop, int padBottom);

        void a(String addrTitle, LatLng latLng);
    }
}

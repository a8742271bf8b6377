package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.model.OrderStatusInfo;

import com.baidu.mapapi.map.BaiduMap;

/**
 * Following a placed taxi order until the trip ends: waiting for a car, the driver on the way,
 * the trip.
 */
public interface OrderStatusContract {

    interface View extends BaseContractView {
        void closePage();

        void showTitle(String title);

        BaiduMap getBaiduMap();

        void showMessageDialog(String tip);

        void adjustMapPadding();

        void showOrderStatus(OrderStatusInfo statusInfo);
    }

    interface Presenter extends BasePresenter<View> {
        void loadOrderStatus(OrderInfoBean orderInfoBean);

        void callDriver();

        void cancelOrder();
    }
}

/*
 * Follows a placed order by polling the server. loadOrderStatus stores the order, asks once
 * immediately and then again on every tick of pollTimer; requestStatus skips a tick while the
 * previous request is still open, so requests never overlap. onStatus does one of three things.
 * With no status it deletes the local order and shows the cancel message. With a status above 8 it
 * updates the order with the driver and fare, opens payment and closes the page. Otherwise it
 * updates the title, the status panel and the map. Polling stops on both endings, on a confirmed
 * cancelOrder and on detachView.
 */
package cn.com.calvelor.www.presenters.taxi;

import android.text.TextUtils;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.data.model.OrderInfoBean;
import cn.com.calvelor.www.data.model.OrderStatusInfo;
import cn.com.calvelor.www.ui.taxi.activity.OrderFinishedActivity;
import cn.com.calvelor.www.util.DeviceUtils;
import cn.com.calvelor.www.util.PriceFormatUtils;
import cn.com.calvelor.www.util.RxTimer;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Asks the server for the state of the order every few seconds: 1-4 a car is being found, 5-7 the
 * driver is on the way, 8 the trip runs. A later state means the trip ended and the fare is due,
 * so the payment opens; no state at all means the order is gone.
 */
public class OrderStatusPresenter extends RxPresenter<OrderStatusContract.View> implements OrderStatusContract.Presenter {

    /**
     * Five seconds between status requests.
     */
    private static final int POLL_MILLIS = 5000;
    private static final int STATUS_TRIP = 8;

    private TaxiDataManager dataManager;
    private OrderInfoBean orderInfo;
    /**
     * The latest live status. callDriver reads the driver from it, so it is null until the first
     * reply arrives.
     */
    private OrderStatusInfo statusInfo;
    private RxTimer pollTimer = new RxTimer(RxTimer.RxTimerType.loop, POLL_MILLIS);
    /**
     * The status request still open, if any; both callbacks clear it so the next tick can ask
     * again.
     */
    private Subscription statusSubscription;

    @Inject
    public OrderStatusPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void detachView() {
        pollTimer.stop();
        super.detachView();
    }

    @Override
    public void loadOrderStatus(OrderInfoBean orderInfoBean) {
        this.orderInfo = orderInfoBean;
        // The first request goes out immediately instead of waiting a full interval for the first
        // tick.
        requestStatus();
        pollTimer.start(new RxTimer.OnRxTimerTickListener() {
            @Override
            public void onRxTimerTick() {
                requestStatus();
            }
        });
    }

    private void requestStatus() {
        // Example: if a reply takes 7 seconds, the tick at 5 seconds finds the subscription still
        // open and is skipped, and the tick at 10 seconds sends the next request.
        if (orderInfo == null || (statusSubscription != null && !statusSubscription.isUnsubscribed())) {
            return;
        }
        statusSubscription = dataManager.getOrderStatus(orderInfo.getId()).subscribe(new Action1<OrderStatusInfo>() {
            @Override
            public void call(OrderStatusInfo info) {
                statusSubscription = null;
                onStatus(info);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                statusSubscription = null;
                handleNetworkThrowable(throwable);
            }
        });
        addSubscribe(statusSubscription);
    }

    private void onStatus(OrderStatusInfo info) {
        // Replies that arrive after the view has gone are dropped.
        if (mView == null) {
            return;
        }
        // A null reply or a status of zero or less means the order no longer exists, so polling
        // stops and the local copy is deleted too.
        if (info == null || info.getStatus() <= 0) {
            pollTimer.stop();
            dataManager.deleteOrderInfoFromDB();
            mView.showMessageDialog("订单已取消");
            return;
        }
        statusInfo = info;
        // Example: status 9 passes this test and opens payment, while status 8 still counts as the
        // trip in progress.
        if (info.getStatus() > STATUS_TRIP) {
            pollTimer.stop();
            orderInfo.setStatus(info.getStatus());
            orderInfo.setDriver(info.getDriver());
            // The fare is taken from cashFee and formatted before it goes into the order passed to
            // the pay screen.
            orderInfo.setPrice(PriceFormatUtils.formatPrice(info.getCashFee()));
            OrderFinishedActivity.startPay(mContext, orderInfo);
            mView.closePage();
            return;
        }
        // Example: status 3 shows the waiting title, 6 the driver-on-the-way title, and 8 the trip
        // title.
        if (info.getStatus() < 5) {
            mView.showTitle("等待应答");
        } else if (info.getStatus() < STATUS_TRIP) {
            mView.showTitle("司机正在赶来");
        } else {
            mView.showTitle("行程中");
        }
        mView.showOrderStatus(info);
        showOnMap(info);
    }

    /**
     * The pick-up point and, once a driver is on the way, the car.
     */
    private void showOnMap(OrderStatusInfo info) {
        BaiduMap map = mView.getBaiduMap();
        if (map == null) {
            return;
        }
        // The map is cleared on every reply, so markers do not pile up from poll to poll.
        map.clear();
        LocationBean dept = orderInfo.getDeptStation();
        if (dept != null) {
            map.addOverlay(new MarkerOptions().position(new LatLng(dept.getLat(), dept.getLng()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_self)));
        }
        // The car marker is drawn only when the reply carries a location, and it is rotated by the
        // reported angle.
        if (info.getCarLoc() != null && info.getCarLoc().getLoc() != null) {
            LocationBean car = info.getCarLoc().getLoc();
            map.addOverlay(new MarkerOptions().position(new LatLng(car.getLat(), car.getLng()))
                    .rotate(info.getCarLoc().getAngle())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_position_bus)));
        }
        mView.adjustMapPadding();
    }

    @Override
    public void callDriver() {
        if (statusInfo == null || statusInfo.getDriver() == null || TextUtils.isEmpty(statusInfo.getDriver().getMobile())) {
            if (mView != null) {
                mView.showError("电话，目前不可用！");
            }
            return;
        }
        DeviceUtils.dialPhoneNumber(mContext, statusInfo.getDriver().getMobile());
    }

    @Override
    public void cancelOrder() {
        if (orderInfo == null) {
            return;
        }
        dataManager.showProcessDialog(mContext);
        addSubscribe(dataManager.cancelOrder(orderInfo.getId()).subscribe(new Action1<String>() {
            @Override
            public void call(String msg) {
                dataManager.dismissProcessDialog();
                // Polling stops only after the server confirms the cancel; if the request fails,
                // polling continues.
                pollTimer.stop();
                if (mView != null) {
                    mView.closePage();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                dataManager.dismissProcessDialog();
                handleNetworkThrowable(throwable);
            }
        }));
    }
}

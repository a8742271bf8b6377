package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.http.response.OrderListResponse;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Pages through the taxi orders: a first page starts from timestamp 0, a next page from the
 * timestamp the last reply carried.
 */
public class OrderListPresenter extends RxPresenter<OrderListContract.View> implements OrderListContract.Presenter {

    private static final int PAGE_SIZE = 20;

    private TaxiDataManager dataManager;
    private long timestamp;

    @Inject
    public OrderListPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void loadOrders(final int type) {
        if (type == 0) {
            timestamp = 0;
        }
        addSubscribe(dataManager.getOrders(timestamp, PAGE_SIZE, type).subscribe(new Action1<OrderListResponse>() {
            @Override
            public void call(OrderListResponse response) {
                if (mView == null) {
                    return;
                }
                timestamp = response.getTimestamp();
                if (type == 0) {
                    mView.onRefreshComplete();
                } else {
                    mView.onLoadMoreComplete();
                }
                if (type != 0 && (response.getOrderList() == null || response.getOrderList().size() == 0)) {
                    mView.onNoMoreData();
                } else {
                    mView.showOrders(response.getOrderList(), type);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mView != null && type != 0) {
                    mView.onLoadMoreComplete();
                }
                handleNetworkThrowable(throwable);
            }
        }));
    }
}

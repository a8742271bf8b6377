/*
 * Plugs the taxi order history request into the shared paging of PagedListPresenter. loadOrders
 * hands the page type to the base class's load. The overrides supply the request for one page, the
 * timestamp and order list a reply carries, and the call that passes the orders to the view.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.http.response.OrderListResponse;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Pages through the taxi orders.
 */
public class OrderListPresenter extends PagedListPresenter<OrderListContract.View, OrderListResponse>
        implements OrderListContract.Presenter {

    @Inject
    public OrderListPresenter(TaxiDataManager dataManager) {
        super(dataManager);
    }

    @Override
    public void loadOrders(int type) {
        load(type);
    }

    @Override
    protected Observable<OrderListResponse> page(long timestamp, int type) {
        // Each page requests PAGE_SIZE orders relative to the given timestamp, and the page type
        // is sent to the server as well.
        return dataManager.getOrders(timestamp, PAGE_SIZE, type);
    }

    @Override
    protected long timestampOf(OrderListResponse reply) {
        return reply.getTimestamp();
    }

    @Override
    protected List<?> itemsOf(OrderListResponse reply) {
        return reply.getOrderList();
    }

    @Override
    protected void show(OrderListResponse reply, int type) {
        mView.showOrders(reply.getOrderList(), type);
    }
}

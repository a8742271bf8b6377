/*
 * Plugs the taxi coupon request into the shared paging of PagedListPresenter. loadCoupons hands
 * the page type to the base class's load. The overrides supply the request for one page, the
 * timestamp and items a reply carries, and the call that passes the coupons to the view.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.http.response.CouponsResponse;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Pages through the taxi coupons.
 */
public class CouponListPresenter extends PagedListPresenter<CouponListContract.View, CouponsResponse>
        implements CouponListContract.Presenter {

    @Inject
    public CouponListPresenter(TaxiDataManager dataManager) {
        super(dataManager);
    }

    @Override
    public void loadCoupons(int type) {
        load(type);
    }

    @Override
    protected Observable<CouponsResponse> page(long timestamp, int type) {
        // Each page requests PAGE_SIZE coupons relative to the given timestamp, and the page type
        // is sent to the server as well.
        return dataManager.getCoupons(timestamp, PAGE_SIZE, type);
    }

    @Override
    protected long timestampOf(CouponsResponse reply) {
        return reply.getTimestamp();
    }

    @Override
    protected List<?> itemsOf(CouponsResponse reply) {
        return reply.getCoupons();
    }

    @Override
    protected void show(CouponsResponse reply, int type) {
        mView.showCoupons(reply.getCoupons(), type);
    }
}

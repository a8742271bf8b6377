/*
 * Loads the orders still without a receipt, twenty per page, from dataManager.getUnTreatReceipt
 * and hands them to the view. Paging is keyed by a timestamp cursor: page 0 resets it to 0, and
 * each reply's timestamp becomes the start of the next page.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;
import cn.com.calvelor.www.http.response.GetUninvoicedListResponse;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Pages through the orders that can still go onto a receipt.
 */
public class TakeOrderPresenter extends RxPresenter<TakeOrderContract.View> implements TakeOrderContract.Presenter {

    private static final int PAGE_SIZE = 20;

    private TaxiDataManager dataManager;
    /**
     * Cursor shared between calls to loadOrders; only a successful reply moves it, so a failed
     * next page retries from the same point.
     */
    private long timestamp;

    @Inject
    public TakeOrderPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void loadOrders(final int page) {
        if (page == 0) {
            timestamp = 0;
        }
        addSubscribe(dataManager.getUnTreatReceipt(timestamp, PAGE_SIZE, page).subscribe(new Action1<GetUninvoicedListResponse>() {
            @Override
            public void call(GetUninvoicedListResponse response) {
                if (mView == null) {
                    return;
                }
                timestamp = response.getTimestamp();
                mView.hideRefresh();
                mView.stopRecyclerLoading();
                // An empty or null next page ends the list. An empty or null first page still
                // reaches showOrders with that list.
                if (page != 0 && (response.getLists() == null || response.getLists().size() == 0)) {
                    mView.showEndOfList();
                } else {
                    mView.showOrders(response.getLists(), page);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure stops the loading indicator but leaves the refresh indicator as it
                // was.
                if (mView != null) {
                    mView.stopRecyclerLoading();
                }
                handleNetworkThrowable(throwable);
            }
        }));
    }
}

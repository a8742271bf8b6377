/*
 * Shared paging loop for taxi lists: a subclass supplies how a page is fetched (page), where the
 * next page starts (timestampOf), which items it holds (itemsOf) and how to show them (show), and
 * load drives all four. The only state kept between calls is the cursor timestamp. A first page
 * resets it to 0, and each reply's timestamp replaces it, so the next load starts where the last
 * reply ended.
 */
package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.TaxiDataManager;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * Pages through a taxi list: a first page starts from timestamp 0, a next page from the timestamp
 * the last reply carried.
 */
public abstract class PagedListPresenter<V extends PagedListContract.View, R> extends RxPresenter<V> {

    protected static final int PAGE_SIZE = 20;

    protected TaxiDataManager dataManager;
    private long timestamp;

    protected PagedListPresenter(TaxiDataManager dataManager) {
        this.dataManager = dataManager;
    }

    /** The page that starts at timestamp. */
    protected abstract Observable<R> page(long timestamp, int type);

    /**
     * Cursor for the following page; load stores it before checking whether the reply is empty.
     */
    protected abstract long timestampOf(R reply);

    protected abstract List<?> itemsOf(R reply);

    protected abstract void show(R reply, int type);

    protected void load(final int type) {
        if (type == 0) {
            timestamp = 0;
        }
        addSubscribe(page(timestamp, type).subscribe(new Action1<R>() {
            @Override
            public void call(R response) {
                if (mView == null) {
                    return;
                }
                timestamp = timestampOf(response);
                if (type == 0) {
                    mView.onRefreshComplete();
                } else {
                    mView.onLoadMoreComplete();
                }
                // An empty or null next page ends the list, and show is skipped; for example, type
                // 1 with zero items calls onNoMoreData. An empty first page still goes to show.
                if (type != 0 && (itemsOf(response) == null || itemsOf(response).size() == 0)) {
                    mView.onNoMoreData();
                } else {
                    show(response, type);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Only a next-page load is ended in the view here; a failed first page gets no
                // onRefreshComplete.
                if (mView != null && type != 0) {
                    mView.onLoadMoreComplete();
                }
                handleNetworkThrowable(throwable);
            }
        }));
    }
}

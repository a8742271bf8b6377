package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;

/**
 * A taxi list paged by timestamp. type 0 is a fresh first page, 1 the next page.
 */
public interface PagedListContract {

    interface View extends BaseContractView {

        void onLoadMoreComplete();

        void onRefreshComplete();

        void onNoMoreData();
    }
}

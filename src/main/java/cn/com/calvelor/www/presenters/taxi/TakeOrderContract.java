package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.OrderInfoBean;

import java.util.List;

/**
 * The taxi orders that have no receipt yet. page 0 is a fresh first page, 1 the next page.
 */
public interface TakeOrderContract {

    interface View extends BaseContractView {
        void stopRecyclerLoading();

        void hideRefresh();

        void showEndOfList();

        void showOrders(List<OrderInfoBean> orders, int page);
    }

    interface Presenter extends BasePresenter<View> {
        void loadOrders(int page);
    }
}

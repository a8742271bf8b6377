package cn.com.calvelor.www.presenters.taxi;

import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.OrderInfoBean;

import java.util.List;

/**
 * The taxi order history. type 0 is a fresh first page, 1 the next page.
 */
public interface OrderListContract {

    interface View extends PagedListContract.View {

        void showOrders(List<OrderInfoBean> orders, int type);
    }

    interface Presenter extends BasePresenter<View> {
        void loadOrders(int type);
    }
}

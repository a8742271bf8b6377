/*
 * Pairs a bill history view and presenter. LoadMode tells the view whether bills replace the
 * current list, are appended to it, or no further page exists.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BillHistoryBean;

import java.util.List;

public interface BillHistoryContract {
    enum LoadMode {
        EGetNewBills,
        EGetMoreBills,
        EHasNoMoreBills
    }

    interface View2 extends BaseContractView {

        void clearBills();

        void showBills(LoadMode loadMode, List<BillHistoryBean> list);
    }

    interface Presenter extends BasePresenter<View2> {

        void loadBills(int method);
    }
}

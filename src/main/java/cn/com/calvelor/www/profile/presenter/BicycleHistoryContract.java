/*
 * Pairs a ride history view and presenter. LoadMode tells the view whether a list replaces what is
 * shown, is appended to it, or signals that no further page exists.
 */
package cn.com.calvelor.www.profile.presenter;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BicycleHistoryBean;

import java.util.List;

public interface BicycleHistoryContract {
    enum LoadMode {
        EGetNewData,
        EGetMoreData,
        EHasNoMoreDate
    }

    interface View2 extends BaseContractView {

        void clearHistory();

        void showHistory(LoadMode loadMode, List<BicycleHistoryBean> list);
    }

    interface Presenter extends BasePresenter<View2> {

        void loadHistory(int method);
    }
}

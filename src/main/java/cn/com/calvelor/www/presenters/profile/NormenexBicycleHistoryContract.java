/*
 * Presenter and view contract for a paged bicycle-history list: the view asks for a page by index,
 * and the presenter answers with rows tagged by a MessageType meaning new data, more data, or no
 * more.
 */
package cn.com.calvelor.www.presenters.profile;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.BicycleHistoryBean;

import java.util.List;

public interface NormenexBicycleHistoryContract {
    interface BicycleHistoryPresenter extends BasePresenter<BicycleHistoryView> {

        void requestHistory(int pageIndex);

    }

    interface BicycleHistoryView extends BaseContractView {
        void showLoading();

        void showHistory(MessageType message, List<BicycleHistoryBean> list);
    }

    enum MessageType {
        EGetNewData, EGetMoreData, EHasNoMoreDate
    }
}

/*
 * Declares the notification list contract. The presenter loads a numbered page from the server or
 * reads what is stored locally. The view receives a list tagged with its page number, a
 * refresh-done or load-more-done signal, a loading signal and an empty-state signal.
 */
package cn.com.calvelor.www.notification;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.BasePresenter;
import cn.com.calvelor.www.data.model.NotificationBean;

import java.util.List;

public interface NotificationContract {
    interface NotificationContractPresenter extends BasePresenter<NotificationContractView> {
        void loadNotifications(int page);

        void loadLocalNotifications();
    }

    interface NotificationContractView extends BaseContractView {
        void onLoadMoreComplete();

        void showNotifications(List<NotificationBean> notifications, int page);

        void onRefreshComplete();

        void showLoading();

        void showEmptyState();
    }
}

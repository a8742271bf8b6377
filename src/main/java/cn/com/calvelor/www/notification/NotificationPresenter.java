/*
 * Drives a paged notification list through MessageDataManager. loadLocalNotifications seeds the
 * timestamp and cursor from local storage and shows the stored items as page 0. loadNotifications
 * then sends that timestamp and cursor with the page number. Each non-empty response moves both
 * forward, so the next request continues after the last item shown. A login event clears both to 0
 * and reloads page 0, and a dismiss event finishes the activity that hosts the fragment view.
 */
package cn.com.calvelor.www.notification;

import cn.com.calvelor.www.base.BaseFragment;
import cn.com.calvelor.www.base.RxPresenter;
import cn.com.calvelor.www.data.manager.MessageDataManager;
import cn.com.calvelor.www.data.model.NotificationBean;
import cn.com.calvelor.www.http.response.NotificationResponse;
import cn.com.calvelor.www.ui.event.DismissEvent;
import cn.com.calvelor.www.ui.event.DismissEventHandler;
import cn.com.calvelor.www.ui.event.LoginEvent;
import cn.com.calvelor.www.ui.event.LoginEventHandler;

import rx.functions.Action1;
import rx.Subscription;

import java.util.List;

import javax.inject.Inject;

public class NotificationPresenter extends RxPresenter<NotificationContract.NotificationContractView>
        implements NotificationContract.NotificationContractPresenter, DismissEventHandler, LoginEventHandler {
    private MessageDataManager messageDataManager;
    /**
     * This subscription is kept out of the addSubscribe list, so each of its callbacks
     * unsubscribes it once a result or an error arrives.
     */
    private Subscription pageSubscription;
    private Subscription spareSubscription;

    /**
     * Every page request sends both values. They change only on a local load, a non-empty response
     * or a login event.
     */
    private long latestTimestamp = 0;
    private long cursorId = 0;

    @Inject
    NotificationPresenter(MessageDataManager messageDataManager) {
        this.messageDataManager = messageDataManager;
    }

    @Override
    public void loadNotifications(final int page) {
        pageSubscription = messageDataManager.getNotification(latestTimestamp, cursorId, page)
                .subscribe(new Action1<NotificationResponse>() {
                    @Override
                    public void call(NotificationResponse response) {
                        if (pageSubscription != null && !pageSubscription.isUnsubscribed()) {
                            pageSubscription.unsubscribe();
                        }
                        onNotificationResponse(response, page);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (pageSubscription != null && !pageSubscription.isUnsubscribed()) {
                            pageSubscription.unsubscribe();
                        }
                        handleNetworkThrowable(throwable);
                    }
                });
    }

    @Override
    public void loadLocalNotifications() {
        // The timestamp is taken even when the local list is empty. In that case the cursor keeps
        // its old value and nothing is shown.
        latestTimestamp = messageDataManager.getLocalNotificationTimestamp();
        final List<NotificationBean> messageBeans = messageDataManager.getLocalNotifications();
        if (messageBeans != null && messageBeans.size() > 0) {
            cursorId = messageBeans.get(messageBeans.size() - 1).getCursorId();
            mView.showNotifications(messageBeans, 0);
        }
    }

    void onNotificationResponse(NotificationResponse response, int page) {
        if (response != null) {
            // An empty page leaves the timestamp and the cursor unchanged, so a later request asks
            // for the same position. The completion callback below still fires.
            if (response.getNotifications().size() > 0) {
                latestTimestamp = response.getTimestamp();
                mView.showNotifications(response.getNotifications(),page);
                // The cursor becomes the cursor id of the last item in the page. For a page with
                // ids 31, 30 and 29, cursorId becomes 29.
                cursorId = response.getNotifications().get(response
                        .getNotifications().size() - 1).getCursorId();
            }
            // Page 0 ends a refresh and any other page ends a load-more. Neither is signalled when
            // the response is null.
            if (page == 0) {
                mView.onRefreshComplete();
            } else {
                mView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onLoginEvent(LoginEvent loginEvent) {
        // Both values are zeroed before reloading, so the request starts from the beginning
        // instead of continuing from the old position.
        mView.showEmptyState();
        latestTimestamp = 0;
        cursorId = 0;
        loadNotifications(0);
    }

    @Override
    public void onDismissEvent(DismissEvent dismissEvent) {
        ((BaseFragment) mView).getActivity().finish();
    }
}

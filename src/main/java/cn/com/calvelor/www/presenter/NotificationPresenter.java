/*
 * Fetches notification pages through the manager returned by getPushManager and keeps the latest
 * response as its NotificationList. A refresh sends the stored timestamp, cursor and load mode,
 * then replaces the data and the timestamp with the response. Loading more sends a cursor given by
 * the caller with mode 1, and the view receives the page through setMoreData. clearAllData empties
 * the list and sets the timestamp back to 0, so the next refresh starts over.
 */
package cn.com.calvelor.www.presenter;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.manager.NotificationManager;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.view.NotificationView;

public class NotificationPresenter extends NormenexPresenter<NotificationView> {

    /**
     * Updated only by a successful refresh and reset by clearAllData.
     */
    private int timestamp = 0;
    /**
     * cursor and loadMode are never changed in this class, so every refresh sends 0 for both.
     */
    private int cursor = 0;
    private int loadMode = 0;

    private NotificationList notificationList;

    public NotificationPresenter(NotificationView view) {
        super(view);
        notificationList = new NotificationList();
    }

    public NotificationList getData() {
        return notificationList;
    }

    public void clearAllData() {
        notificationList.clear();
        timestamp = 0;
    }

    public void onRefreshBegin() {
        getNotificationManager().getNotificationList(timestamp, cursor, loadMode, new NormenexRequestListener() {
            @Override
            public void onResponse(Object token, AttachData attachData, NormenexError error) {
                NotificationList notifications = (NotificationList) token;
                handleResponse(notifications, attachData, error);
            }

            public void handleResponse(NotificationList token, AttachData attachData, NormenexError error) {

                if (token != null) {
                    setData(token);
                    NotificationPresenter.this.timestamp = token.getTimestamp();
                    // A null token is dropped without any message, and the view keeps its current
                    // data.
                    view.setData(token);
                }
            }
        });
    }

    public void onRefreshMore(long cursorId) {
        // Reset to true before each load-more, so only an empty page turns it off.
        view.setHasMore(true);
        getNotificationManager().getNotificationList(timestamp, cursorId, 1, new NormenexRequestListener() {
            @Override
            public void onResponse(Object token, AttachData attachData, NormenexError error) {
                NotificationList notifications = (NotificationList) token;
                handleResponse(notifications, attachData, error);
            }

            public void handleResponse(NotificationList token, AttachData attachData, NormenexError error) {
                if (token != null) {
                    if (token.getNotifications().size() == 0) {
                        view.setHasMore(false);
                    }
                    view.setMoreData(token);
                    // The held list is replaced by this page alone, while the view has already
                    // been given the page to add.
                    NotificationPresenter.this.setData(token);
                }
            }
        });
    }

    public void setData(NotificationList list) {

        // Null is ignored, so the previous list is kept.
        if (list != null) {
            notificationList = list;
        }
    }

    public NotificationManager getNotificationManager() {
        return getActivity().getToken().getPushManager();
    }

}

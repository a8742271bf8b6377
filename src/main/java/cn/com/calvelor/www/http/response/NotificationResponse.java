/*
 * Notification list reply: the notifications and a server timestamp, each read from a JSON key of
 * the same name.
 */
package cn.com.calvelor.www.http.response;

import cn.com.calvelor.www.data.model.NotificationBean;
import cn.com.calvelor.www.data.remote.DataResponse;

import java.util.List;

public class NotificationResponse extends DataResponse {

    private List<NotificationBean> notifications;
    private long timestamp;

    public List<NotificationBean> getNotifications() {
        return notifications;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

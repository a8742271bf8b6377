package cn.com.calvelor.www.model;

import java.util.ArrayList;

/**
 * One page of notifications with the server timestamp it was taken at. The list is never null:
 * a reply without "notifications" leaves it empty, so callers can add to it directly.
 */
public class NotificationList {

    private int timestamp;
    private ArrayList<Notification> notifications = new ArrayList<>();

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(ArrayList<Notification> notifications) {
        this.notifications = notifications != null ? notifications : new ArrayList<Notification>();
    }

    /**
     * Empties the list in place and resets the timestamp, so the next request starts over.
     */
    public void clear() {
        notifications.clear();
        timestamp = 0;
    }
}

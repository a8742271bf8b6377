package cn.com.calvelor.www.im.applib.controller;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The IM new-message notification in the status bar. reset() takes it away; every screen calls it
 * when it comes to the front, since the user is then looking at the app.
 */
public class HXNotifier {

    /**
     * Id of the IM new-message notification.
     */
    public static final int NOTIFY_ID = 0x4858;

    private NotificationManager notificationManager;

    void init(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Does nothing before the IM helper has been initialised.
     */
    public void reset() {
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }
}

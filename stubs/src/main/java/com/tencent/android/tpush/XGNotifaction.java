// Stand-in for XG push 2.x XGNotifaction: a push notification about to be shown; doNotify posts it.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

public class XGNotifaction {

    private final Context context;
    private final Notification notification;
    private int notifyId;

    public XGNotifaction(Context context, int notifyId, Notification notification) {
        this.context = context;
        this.notifyId = notifyId;
        this.notification = notification;
    }

    public Notification getNotifaction() {
        return notification;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public boolean doNotify() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || notification == null) return false;
        manager.notify(notifyId, notification);
        return true;
    }
}

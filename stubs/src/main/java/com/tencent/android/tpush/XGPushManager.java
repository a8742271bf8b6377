// Stand-in for XG push 2.x XGPushManager: with no push service, register and unregister call back onFail on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager {

    /** Error code reported when the push service cannot be reached. */
    public static final int ERROR_SERVICE_UNAVAILABLE = -1;

    private static XGPushNotifactionCallback notifactionCallback;

    public static void registerPush(Context context, XGIOperateCallback callback) {
        fail(callback, "push service unavailable, not registered");
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        fail(callback, "push service unavailable, not unregistered");
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        notifactionCallback = callback;
    }

    private static void fail(final XGIOperateCallback callback, final String msg) {
        if (XGPushConfig.isDebug()) Log.d("XGPushManager", msg);
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(null, ERROR_SERVICE_UNAVAILABLE, msg);
            }
        });
    }
}

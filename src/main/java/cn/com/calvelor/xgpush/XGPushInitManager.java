/*
 * Registers and unregisters the device with the XG push service and shows incoming pushes as
 * notifications that open the home tab activity. register builds a RegisterCallback, starts
 * registration, starts the push service and installs a NotificationHandler; unregister reuses
 * RegisterCallback with no listener. RegisterCallback reports the device token to a TokenListener
 * on success and null on failure. Application context is passed to both callbacks so they do not
 * hold an activity.
 */
package cn.com.calvelor.xgpush;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.android.tpush.service.XGPushService;

public class XGPushInitManager {

    /**
     * Receives the device token after a successful call, or null after a failure.
     */
    public interface TokenListener {
        void onToken(Context context, String token);
    }

    public enum XGCallbackType {
        XG_REGISTER,
        XG_UNREGISTER
    }

    public static class RegisterCallback implements XGIOperateCallback {

        private Context            context;
        private XGCallbackType     callbackType;
        private TokenListener      callback;

        private RegisterCallback(Context context, XGCallbackType callbackType, TokenListener callback) {
            this.context  = context;
            this.callbackType = callbackType;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object data, int flag) {
            // The token is read from the push config rather than from the data argument.
            String token = XGPushConfig.getToken(context);
            if (callback != null) {
                callback.onToken(context, token);
            }
            if (callbackType == XGCallbackType.XG_REGISTER) {
                Log.i("TPush", "=======信鸽注册成功，设备token为：" + token);
            } else {
                Log.i("TPush", "=======信鸽取消注册成功，设备token为：" + token);
            }
        }

        @Override
        public void onFail(Object data, int errCode, String msg) {
            if (callback != null) {
                // A null token is the only failure signal the listener gets; the error code and
                // message are only logged.
                callback.onToken(context, null);
            }
            if (callbackType == XGCallbackType.XG_REGISTER) {
                Log.i("TPush", "======信鸽注册失败，错误码：" + errCode + ",错误信息：" + msg);
            } else {
                Log.i("TPush", "======信鸽取消注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        }
    }

    public static class NotificationHandler implements XGPushNotifactionCallback {

        /**
         * Used both as the pending intent request code and as the notification id, so each new
         * push replaces the previous notification and FLAG_UPDATE_CURRENT refreshes the intent
         * extras.
         */
        private final int notifyId = 2;

        private Context context;

        private NotificationHandler(Context context) {
            this.context = context.getApplicationContext();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void handleNotify(XGNotifaction xGNotifaction) {
            Intent intent = null;
            try {
                // The activity is looked up by name at run time; if the class is absent, intent
                // stays null.
                intent = new Intent(context, Class.forName("cn.com.calvelor.www.ui.home.activity.HomeTabActivity"));
                intent.putExtra("from", "notification");
                intent.putExtra("view_type", "notice");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Either way the notification is shown with the same id; only the first branch
            // replaces its tap action with the home activity intent.
            if (intent != null) {
                Notification notification = xGNotifaction.getNotifaction();
                notification.contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent
                        .FLAG_UPDATE_CURRENT);
                xGNotifaction.setNotifyId(notifyId);
                xGNotifaction.doNotify();
            } else {
                xGNotifaction.setNotifyId(notifyId);
                xGNotifaction.doNotify();
            }
            Log.i("TPush", "======信鸽推送消息到达========");
        }

    }

    public static void register(Context context, TokenListener callback) {
        if (context == null) {
            return;
        }

        // The callback keeps the application context, so it stays valid whatever component called
        // register.
        XGIOperateCallback registerCallback = new RegisterCallback(context.getApplicationContext(), XGCallbackType
                .XG_REGISTER, callback);

        XGPushManager.registerPush(context.getApplicationContext(), registerCallback);

        // The push service is started explicitly after registration is requested.
        context.startService(new Intent(context, XGPushService.class));

        // Each call installs a new handler, replacing any earlier one.
        XGPushManager.setNotifactionCallback(new NotificationHandler(context.getApplicationContext()));
        Log.i("XGPush", "=========初始化信鸽推送服务========");
    }

    public static void unregister(Context context) {
        if (context == null) {
            return;
        }

        XGIOperateCallback unRegisterCallback = new RegisterCallback(context.getApplicationContext(), XGCallbackType
                .XG_UNREGISTER, null);

        XGPushManager.unregisterPush(context.getApplicationContext(), unRegisterCallback);
        Log.i("XGPush", "=========释放信鸽推送服务========");
    }

}

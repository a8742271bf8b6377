/*
 * Handles each push payload delivered to this Umeng intent service. The "body" extra is parsed as
 * JSON into a UMessage, and a click is tracked for it. When UIUtils.isRunningApp reports false and
 * a user with an id is set, a local notification is built from PushInfo and shown. The
 * "action.information.add" broadcast then follows. An exception thrown before that point skips the
 * broadcast and is only logged.
 */
package cn.com.calvelor.www.umpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.models.User;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class UmengMessageService extends UmengBaseIntentService {

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            Log.i("===PushMessage", message);
            UMessage msg = new UMessage(new JSONObject(message));
            UTrack.getInstance(context).trackMsgClick(msg,false);
            // While the app counts as running, no notification is shown; only the broadcast below
            // signals the message.
            if (!UIUtils.isRunningApp(context)) {
                User user = App.get().getCurrentUser();
                if (user != null && user.getId() != null) {
                    PushInfo pushInfo = new PushInfo(msg);
                    MessageNotification notification = new MessageNotification(this, pushInfo);
                    notification.showNotification();
                }
            }
            // Sent whether or not a notification was shown, so receivers registered for this
            // action can refresh.
            Intent receiver = new Intent("action.information.add");
            context.sendBroadcast(receiver);
        } catch (Exception e) {
            Log.i("===", String.valueOf(e.getMessage()));
        }
    }
}

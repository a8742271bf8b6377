/*
 * Registers the device with the push SDK, reports its push token to the server, and fetches pages
 * of notifications that are also cached in a local SQLite database. Server calls go through
 * NormenexApi with anonymous listeners that cast the reply body to JSONObject. Database reads and
 * writes run as transactions queued on the shared TaskQueue against one open helper, each given
 * the current account's uid. Both cache paths depend on a logged-in account: the local read checks
 * for one and returns null without it, while the write reads the uid directly and so must only be
 * reached once the account is known to be set.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.persist.NormenexDb;
import cn.com.calvelor.www.transaction.GetNotificationTransaction;
import cn.com.calvelor.www.transaction.UpdateNotificationTransaction;

import com.google.common.eventbus.EventBus;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushService;

import org.json.JSONObject;

import yolu.tools.log.L;
import yolu.tools.storm.Storm;
import yolu.tools.task.Task;
import yolu.tools.task.TaskListener;
import yolu.tools.task.TaskQueue;
import yolu.tools.volley.Request;

/**
 * 订阅管理
 */


public class NotificationManager {

    private Context context;
    private NormenexApi api;
    private EventBus eventBus;
    private JsonManager jsonManager;
    private TaskQueue taskQueue;
    Message lastMessage = null;

    private static final int timeoutMillis = 30 * 1000;

    private Handler handler;
    private String token;
    private SQLiteOpenHelper openHelper;

    public NotificationManager(Context context, NormenexApi api, TaskQueue taskQueue, EventBus eventBus, Account account, JsonManager jsonManager) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
        this.taskQueue = taskQueue;
        // One database named notification_list serves every account; the uid handed to each
        // transaction is what tells one user's rows from another's.
        openHelper = Storm.getOpenHelper(context, NormenexDb.class, "notification_list");
    }


    /**
     * The token can be reported to the server twice: once from the registration callback and once
     * right away if the SDK already holds a token from an earlier run.
     */
    public void registerPush(Context context) {
        XGPushConfig.enableDebug(context, false);

        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object o, int i) {
                // Runs when registration completes, replacing any token read earlier in this
                // method.
                token = o.toString();
                setPushToken(token);
            }

            @Override
            public void onFail(Object o, int i, String s) {

            }
        });
        // Reads a token the SDK may already hold, so the server can be told without waiting for
        // the callback.
        token = XGPushConfig.getToken(context);
        // Starts the push service explicitly with the same context used for registration.
        context.startService(new Intent(context, XGPushService.class));

        // A null token means none has been issued yet; the callback above will report it later.
        if (token != null) {
            setPushToken(token);
        }
    }

    public void stopPush() {
    }

    /**
     * Sends the token to the server and returns the queued Request; the reply is cast to
     * JSONObject and passed to a handler that takes no action on it.
     */
    public Request setPushToken(String token) {
        return api.setPushToken(token, new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {

                handleResponse((JSONObject) o, attachData, normenexError);
            }


            public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError) {

            }

        });
    }

    /**
     * Fetches one page of notifications. A non-null body is saved to the local database first
     * while an account is logged in, then handed to the listener.
     */
    public Request getNotificationList(int page, long createTime, final int commend, final NormenexRequestListener<NotificationList> listener) {
        return api.getNotificationList(page, createTime, commend, new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                JSONObject jsonObject = (JSONObject) o;
                handleResponse(jsonObject, attachData, normenexError);
            }

            public void handleResponse(JSONObject data, AttachData attachData, NormenexError normenexError) {
                // A null body reaches the listener as null, together with normenexError.
                if (data != null) {
                    NotificationList notificationList = jsonManager.parseNotifications(data);
                    // Caches only while logged in, because insertOrUpdateNotification reads the
                    // account's uid without a null check.
                    if (NormenexApplication.from(context).getAccountManager().getAccount() != null) {
                        // No listener is passed, so nothing here waits for the write or learns
                        // whether it succeeded before the caller's listener runs.
                        insertOrUpdateNotification(notificationList, commend, null);
                    }
                    listener.onResponse(notificationList, attachData, normenexError);
                } else {
                    listener.onResponse(null, attachData, normenexError);
                }
            }
        });
    }

    /**
     * Precondition: an account must be logged in, since getAccount() is dereferenced for its uid.
     * Builds an UpdateNotificationTransaction from the list, commend flag, uid and shared open
     * helper, queues it, and returns the Task; the optional listener gets the Boolean result.
     */
    public Task insertOrUpdateNotification(NotificationList notificationList, int commend, TaskListener<Boolean> listener) {
        String uid = NormenexApplication.from(context).getAccountManager().getAccount().getUid();
        UpdateNotificationTransaction updateNotificationTransaction = new UpdateNotificationTransaction(notificationList, commend, uid, openHelper, listener);
        return taskQueue.add(updateNotificationTransaction);
    }

    /**
     * Returns null and never calls the listener when no account is logged in, so callers must
     * handle a null Task.
     */
    public Task getNotificationListLoc(final TaskListener<NotificationList> listener) {
        Task loadNormenexDataTransaction = null;
        if (NormenexApplication.from(context).getAccountManager().getAccount() != null) {
            L.get().d("getNotificationListLoc account is not null");
            loadNormenexDataTransaction = taskQueue.add(new GetNotificationTransaction(NormenexApplication.from(context).getAccountManager().getAccount().getUid(), openHelper, listener));
        } else {
            L.get().d("getNotificationListLoc account is null");
        }
        return loadNormenexDataTransaction;
    }

    /**
     * Holds the last token seen by registerPush, or null if none has arrived yet.
     */
    public String getToken() {
        return token;
    }
}

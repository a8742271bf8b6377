package cn.com.calvelor.www.data.manager;

import cn.com.calvelor.www.data.local.DatabaseHelper;
import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.NotificationBean;
import cn.com.calvelor.www.data.remote.RetrofitHelper;
import cn.com.calvelor.www.http.response.NotificationResponse;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

import unnamed.NotificationListRequest;

/**
 * The user's notifications: the pages the server sends, kept on the device so the list shows at
 * once next time.
 */
@Singleton
public class MessageDataManager {

    private static final String KEY_TIMESTAMP = "notification_timestamp";

    private RetrofitHelper mRetrofitHelper;
    private DatabaseHelper mDatabaseHelper;
    private PreferencesHelper mPreferencesHelper;

    @Inject
    public MessageDataManager(RetrofitHelper retrofitHelper, DatabaseHelper databaseHelper,
                              PreferencesHelper preferencesHelper) {
        this.mRetrofitHelper = retrofitHelper;
        this.mDatabaseHelper = databaseHelper;
        this.mPreferencesHelper = preferencesHelper;
    }

    /**
     * One page of notifications in the app's notification-list request (the list timestamp as
     * type, the cursor as last_id, the page mode, 0 refresh or 1 more, as page_size). A
     * non-empty refresh replaces the kept notifications, a further page adds to them.
     */
    public Observable<NotificationResponse> getNotification(long timestamp, long cursorId, final int page) {
        return mRetrofitHelper.fetch(new NotificationListRequest((int) timestamp, cursorId, page),
                new Func1<JSONObject, NotificationResponse>() {
                    @Override
                    public NotificationResponse call(JSONObject json) {
                        if (json.optJSONArray("notifications") == null) {
                            try {
                                json.put("notifications", new JSONArray());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        NotificationResponse response = mRetrofitHelper.readObject(json, null, NotificationResponse.class);
                        List<NotificationBean> notifications = response.getNotifications();
                        if (notifications != null && notifications.size() > 0) {
                            mDatabaseHelper.setNotifications(notifications, page != 0);
                            mPreferencesHelper.setLongValue(KEY_TIMESTAMP, response.getTimestamp());
                        }
                        return response;
                    }
                });
    }

    public long getLocalNotificationTimestamp() {
        return mPreferencesHelper.getLongValue(KEY_TIMESTAMP);
    }

    public List<NotificationBean> getLocalNotifications() {
        return mDatabaseHelper.getNotifications();
    }
}

/*
 * Holds the logged-in account's session and the managers tied to it. initToken stores the account,
 * extends the application's Dagger graph with a ManagerProvider for that account, injects into
 * this object, then starts the heartbeat and registers for push. clearToken stops both, drops
 * every cached manager and the setting, and unbinds the service if it is bound, so the next getter
 * calls build fresh objects. Each getter builds its manager lazily from the account field as it
 * stands at that moment, so a manager built before initToken keeps a null account until the
 * session is cleared.
 */
package cn.com.calvelor.www.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.SharedPreferencesSetting;
import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.modules.ManagerProvider;

import com.google.common.eventbus.EventBus;

import dagger.ObjectGraph;

import yolu.tools.storm.Setting;
import yolu.tools.task.TaskQueue;

public class Token {

    private HeartManager heartManager;
    private NotificationManager notificationManager;
    private ProfileManager profileManager;
    private Account account;
    private Context context;
    private NormenexApi api;
    private EventBus eventBus;
    private ObjectGraph objectGraph;
    private boolean connected;
    private TaskQueue taskQueue;
    private JsonManager jsonManager;

    public Token(Context context, TaskQueue taskQueue, NormenexApi api, EventBus eventBus, JsonManager jsonManager) {
        this.context = context;
        this.taskQueue = taskQueue;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
    }


    public void initToken(Account account) {
        this.account = account;
        NormenexApplication application = (NormenexApplication) context.getApplicationContext();
        // Each call replaces the graph with a new child of the application's graph built for this
        // account.
        objectGraph = application.getObjectGraph().plus(new ManagerProvider(account));
        objectGraph.inject(this);
        // getHeartManager builds a manager on demand, so this check passes and a heartbeat is
        // started for the session.
        if (getHeartManager() != null) {
            getHeartManager().start();
        }
        if (getPushManager() != null) {
            getPushManager().registerPush(context);
        }
    }

    /**
     * A session counts as valid exactly when an account has been set by initToken and not cleared.
     */
    public boolean isTokenValid() {
        if (account != null) {
            return true;
        } else {
            return false;
        }
    }

    public void clearToken() {
        account = null;
        profileManager = null;
        // Stops the heartbeat before dropping the reference, since no other object here can stop
        // it afterwards.
        if (heartManager != null) {
            heartManager.stop();
        }
        heartManager = null;
        if (notificationManager != null) {
            notificationManager.stopPush();
        }
        notificationManager = null;
        setting = null;
        // Only unbinds when the connection callback reported a bind; any exception from
        // unbindService is printed instead of being thrown to the caller.
        if (connected) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Tracks whether the service is bound, so clearToken only unbinds a live connection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            connected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            connected = false;
        }
    };

    private Setting setting;

    public ProfileManager getProfileManager() {
        if (profileManager == null) {
            profileManager = new ProfileManager(context, api, taskQueue, eventBus, account);
        }
        return profileManager;
    }

    public HeartManager getHeartManager() {
        if (heartManager == null) {
            heartManager = new HeartManager(context, api, eventBus, account);
        }
        return heartManager;
    }

    public NotificationManager getPushManager() {
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context, api, taskQueue, eventBus, account, jsonManager);
        }
        return notificationManager;
    }

    /**
     * The preferences file is per user: for uid 42 it is named setting42. account must be set, or
     * getUid() throws; the result is cached until clearToken.
     */
    public Setting getSetting() {
        if (setting == null) {
            String uid = account.getUid();

            setting = new SharedPreferencesSetting(context, "setting" + uid);
        }
        return setting;
    }
}

package cn.com.calvelor.www.im.applib.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * Base of the app's helper over the Easemob IM SDK. The first helper created becomes the one
 * getInstance() returns, so getInstance() is null until the app has created its helper.
 * The IM id and password of the last successful login are kept in a private preferences file,
 * so the session survives a restart; the user counts as logged in while both are set.
 */
public abstract class HXSDKHelper {

    private static final String PREFS_NAME = "hx_sdk_helper";
    private static final String KEY_HX_ID = "hx_id";
    private static final String KEY_PASSWORD = "hx_password";

    private static HXSDKHelper me;

    protected Context appContext;
    private SharedPreferences preferences;
    private boolean sdkInited;
    private HXNotifier notifier = new HXNotifier();

    private String hxId;
    private String password;

    protected HXSDKHelper() {
        if (me == null) {
            me = this;
        }
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * Initialises the SDK once; later calls return true without doing anything.
     */
    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }
        appContext = context.getApplicationContext();
        EMChat.getInstance().init(appContext);
        preferences = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        hxId = preferences.getString(KEY_HX_ID, null);
        password = preferences.getString(KEY_PASSWORD, null);
        notifier.init(appContext);
        sdkInited = true;
        return true;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    public boolean isLogined() {
        return hxId != null && password != null;
    }

    public String getHXId() {
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
        if (preferences != null) {
            preferences.edit().putString(KEY_HX_ID, hxId).apply();
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        if (preferences != null) {
            preferences.edit().putString(KEY_PASSWORD, password).apply();
        }
    }

    /**
     * Ends the session at once, so isLogined() turns false, then logs out of the SDK and passes
     * its answer on to callback (which may be null).
     */
    public void logout(final EMCallBack callback) {
        setPassword(null);
        notifier.reset();
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    /**
     * The same account has logged in on another device, which ends this session; the next login
     * starts a new one.
     */
    public void onConnectionConflict() {
        setPassword(null);
        notifier.reset();
    }
}

// Stand-in for Umeng update 2.x UmengUpdateAgent: with no update server, every check reports Timeout (3) with no response.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

    /** UpdateStatus codes: Yes 0, No 1, NoneWifi 2, Timeout 3. */
    public static final int STATUS_TIMEOUT = 3;

    private static UmengUpdateListener listener;
    private static boolean updateOnlyWifi = true;
    private static boolean deltaUpdate = true;
    private static boolean updateAutoPopup = true;
    private static boolean updateCheckConfig = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setDeltaUpdate(boolean delta) {
        deltaUpdate = delta;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    public static void setUpdateCheckConfig(boolean checkConfig) {
        updateCheckConfig = checkConfig;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /**
     * This stub makes no network request: it only logs the settings when debug is on and posts
     * Timeout with a null response to the listener on the main thread, unlike Umeng's agent, which
     * asks its update server.
     */
    public static void update(Context context) {
        if (UpdateConfig.isDebug()) {
            Log.d("UmengUpdateAgent", "update check: server unreachable (onlyWifi=" + updateOnlyWifi
                    + ", delta=" + deltaUpdate + ", autoPopup=" + updateAutoPopup + ", checkConfig=" + updateCheckConfig + ")");
        }
        final UmengUpdateListener target = listener;
        if (target == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdateReturned(STATUS_TIMEOUT, null);
            }
        });
    }
}

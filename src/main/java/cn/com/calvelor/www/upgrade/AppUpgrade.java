/*
 * Asks the server's "/versions" endpoint for the latest version. If its code is higher than the
 * installed one, opens UpgradeDialogActivity with the parsed VsersionInfo and the caller's source
 * flag. Keeps the ignored version code and its timestamp in the "version" preferences. Enqueues
 * the APK download with DownloadManager and stores its id for DownloadReceiver. Also sends the
 * user home and kills the process. A hasNew of 1 can be skipped, while 2 ends in an exit.
 */
package cn.com.calvelor.www.upgrade;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.models.upgrade.VsersionInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import org.json.JSONObject;

public class AppUpgrade {
    /**
     * Source flags forwarded to the dialog; with FROM_UM its accept button gets the download path
     * through UmUpdate instead of using the server URL.
     */
    public static final int FROM_SERVER = 1;
    public static final int FROM_UM = 2;

    private static final String PREF_NAME = "version";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_TIME_STAMP = "time_stamp";
    /**
     * Three days: 3 × 86,400,000 = 259,200,000 ms, which fits in int before widening to long.
     */
    private static final long IGNORE_DURATION_MS = 3 * 24 * 60 * 60 * 1000;

    private Context context;
    private int from;

    public AppUpgrade(Context context, int from) {
        this.context = context;
        this.from = from;
    }

    public void startCheckVersion() {
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.GET,
                "/versions",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleVersion(response);
            }

            public void handleVersion(JSONObject response) {
                VsersionInfo vsersionInfo = new Gson().fromJson(response.toString(), VsersionInfo.class);
                // Nothing happens when the server code is equal or lower. The dialog is skipped
                // only when all three hold: hasNew is 1, the code equals the ignored one, and the
                // ignore is under three days old. For example, code 12 was ignored a day ago: a
                // server reply of 12 returns here, while 13 shows the dialog.
                if (vsersionInfo.getVersionCode() > UIUtils.getAppVersionCode(context)) {
                    // An optional update the user ignored recently is not offered again
                    if (vsersionInfo.getHasNew() == 1 && vsersionInfo.getVersionCode() == getIgnoreVersionCode(context) && !isIgnoreVersionOverdued(context)) {
                        return;
                    }
                    Intent updateIntent = new Intent(context, UpgradeDialogActivity.class);
                    Bundle bundle = new Bundle();
                    // The keys "VsersionInfo" and "From" must match those read in
                    // UpgradeDialogActivity.onCreate.
                    bundle.putSerializable("VsersionInfo", vsersionInfo);
                    bundle.putInt("From", from);
                    updateIntent.putExtras(bundle);
                    context.startActivity(updateIntent);
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are dropped, so a failed check shows nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        App.get().getRequestQueue().add(request);
    }


    /**
     * Only one skipped version is remembered; each call overwrites both the code and the time.
     */
    public static void ignoreVersion(Context context, VsersionInfo vsersionInfo) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_VERSION_CODE, vsersionInfo.getVersionCode());
        editor.putLong(KEY_TIME_STAMP, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * 0 when nothing has been ignored yet.
     */
    public static int getIgnoreVersionCode(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return preferences.getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * True when no ignore was ever recorded or the full three days have passed. For example, a
     * timestamp of 1,000 and a current time of 259,201,000 differ by exactly the duration, so the
     * result is true.
     */
    public static boolean isIgnoreVersionOverdued(Context context) {
        long timeBegin = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TIME_STAMP, 0);
        return timeBegin == 0 || System.currentTimeMillis() - timeBegin >= IGNORE_DURATION_MS;
    }

    /**
     * The enqueue id is saved under "DownloadId" in the "Download" preferences. DownloadReceiver
     * installs only the completion with that id, so a newer download replaces the claim of an
     * older one.
     */
    public static void startDownload(Context context, VsersionInfo vsersionInfo) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(vsersionInfo.getAndroidUrl());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle("示例应用");
        request.setDescription("正在进行新版本下载...");
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);
        request.setDestinationInExternalPublicDir(android.os.Environment.DIRECTORY_DOWNLOADS, "app_update.apk"); // "/" is refused from Android 10 (target 34)
        long downloadId = downloadManager.enqueue(request);
        SharedPreferences preferences = context.getSharedPreferences("Download", Context.MODE_PRIVATE);
        preferences.edit().putLong("DownloadId", downloadId).commit();
        // For hasNew 1 the context must be an Activity, since it is cast and finished. For 2 the
        // app exits while DownloadManager carries on with the download. Other values leave the
        // caller open.
        switch (vsersionInfo.getHasNew()) {
            case 1:
                ((Activity) context).finish();
                break;
            case 2:
                exitApp(context);
                break;
        }
    }

    /**
     * Brings up the home screen first, then kills the current process.
     */
    public static void exitApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}

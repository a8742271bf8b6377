package cn.com.calvelor.www.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtil {

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * The same address over plain http, e.g. "https://a.b/c" gives "http://a.b/c".
     */
    public static String urlConvertHttpsToHttp(String url) {
        if (url != null && url.startsWith("https://")) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }
}

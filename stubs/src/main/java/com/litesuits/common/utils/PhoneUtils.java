// Stand-in for litesuits-common PhoneUtils: the name of the current process.
package com.litesuits.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class PhoneUtils {

    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) return info.processName;
            }
        }
        return null;
    }
}

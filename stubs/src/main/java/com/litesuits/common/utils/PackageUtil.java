// Stand-in for litesuits-common PackageUtil: the running app's version code.
package com.litesuits.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}

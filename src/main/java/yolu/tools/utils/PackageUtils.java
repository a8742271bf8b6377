/*
 * Reads the installed package's version name and code through one shared lookup. That lookup
 * returns null when the package manager does not know this app.
 */
package yolu.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed app.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup yields "" for the name and 0 for the code.
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra data; the version fields are filled anyway.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

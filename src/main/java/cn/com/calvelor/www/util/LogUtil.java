/*
 * Writes info and debug messages to logcat under one fixed tag, and only when the build's DEBUG
 * flag is set.
 */
package cn.com.calvelor.www.util;

import android.util.Log;

import cn.com.calvelor.www.BuildConfig;

/**
 * Debug log under one tag; silent in release builds.
 */
public class LogUtil {

    private static final String TAG = "Normenex";

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null" rather than passing null to
            // Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}

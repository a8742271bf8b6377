// Stand-in for the com.logger.Logger pretty logger: writes through android.util.Log under the tag "Logger".
package com.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {

    private static final String TAG = "Logger";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** Logs JSON indented by 2; text that is not JSON is logged as an error. */
    public static void json(String json) {
        if (json == null || json.trim().isEmpty()) {
            Log.d(TAG, "Empty/Null json content");
            return;
        }
        try {
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                Log.d(TAG, new JSONObject(trimmed).toString(2));
            } else if (trimmed.startsWith("[")) {
                Log.d(TAG, new JSONArray(trimmed).toString(2));
            } else {
                Log.e(TAG, "Invalid Json: " + json);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Invalid Json: " + json);
        }
    }
}

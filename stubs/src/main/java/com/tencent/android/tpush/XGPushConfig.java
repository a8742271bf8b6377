// Stand-in for XG push 2.x XGPushConfig: with no push service the device never gets a token (null).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    private static boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    static boolean isDebug() {
        return debug;
    }

    public static String getToken(Context context) {
        return null;
    }
}

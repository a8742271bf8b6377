// Stand-in for Umeng update 2.x UpdateConfig: the debug flag.
package com.umeng.update;

public class UpdateConfig {

    private static boolean debug;

    public static void setDebug(boolean debug) {
        UpdateConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}

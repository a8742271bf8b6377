// Stand-in for Umeng social 6.x Config: global switches.
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG = false;
    public static boolean isJumptoAppStore = false;
}

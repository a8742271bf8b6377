/*
 * Fixed build facts for the app: debug flag, package name, build type, distribution channel,
 * version code and name, build time and a feature flag.
 */
package cn.com.calvelor.www;

public final class AppConstants {
    public static final boolean debugMode = false;
    public static final String packageName = "cn.com.calvelor.www";
    public static final String buildType = "release";
    public static final String channel = "normenex";
    public static final int versionCode = 500;
    public static final String versionName = "5.0.0";
    public static final String buildTime = "2017/08/23 14:27:19";
    public static final boolean featureFlag = true;
}

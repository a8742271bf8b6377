package cn.com.calvelor.www.data.remote;

import cn.com.calvelor.www.ServerConfig;

/**
 * Hosts and page addresses of the newer screens. The API host is the one the whole app talks to.
 */
public class UrlConstants {

    public static final String HOST = ServerConfig.HOST;

    /**
     * In-app links, e.g. hollogo://recharge, the same scheme the rest of the app routes.
     */
    public static final String NAVIGATION_SCHEME_PREFIX = "hollogo://";

    public static final String BICYCLE_SERVICE = ServerConfig.STATIC_WEB_PAGE_HOST + "/notice/bicycle_service.html";
    public static final String BICYCLE_USAGE_HELP = ServerConfig.STATIC_WEB_PAGE_HOST + "/notice/bicycle_usage_help.html";
    public static final String BICYCLE_LOCK_NOT_OPEN = ServerConfig.STATIC_WEB_PAGE_HOST + "/notice/bicycle_lock_not_open.html";
}

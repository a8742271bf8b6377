package cn.com.calvelor.www.data.remote;

import cn.com.calvelor.www.ServerConfig;

/**
 * Hosts and page addresses of the newer screens. The API host is the one the whole app talks to.
 */
public class UrlConstants {

    public static final String HOST = ServerConfig.HOST;
}

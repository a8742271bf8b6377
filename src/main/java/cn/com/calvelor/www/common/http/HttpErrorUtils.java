package cn.com.calvelor.www.common.http;

/**
 * The profile screen's name for HttpUtils: the same error handling and listener.
 */
public class HttpErrorUtils extends HttpUtils {
}

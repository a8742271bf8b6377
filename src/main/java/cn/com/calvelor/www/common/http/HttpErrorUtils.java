package cn.com.calvelor.www.common.http;

/**
 * The profile screen's name for HttpUtils_2: the same error handling and listener.
 */
public class HttpErrorUtils extends HttpUtils_2 {
}

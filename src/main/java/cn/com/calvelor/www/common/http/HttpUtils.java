package cn.com.calvelor.www.common.http;

/**
 * The older screens' name for HttpUtils_2: the same error handling and listener.
 */
public class HttpUtils extends HttpUtils_2 {
}

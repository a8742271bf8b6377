/*
 * Builds request URLs for the older server and turns a failed Volley request into user feedback: a
 * toast for network trouble or a 500, a new access token for a 401, and a parsed server message
 * passed to an optional listener for other error statuses whose body is a JSON object. Errors of
 * any other type are dropped without any feedback.
 */
package cn.com.calvelor.www.common.http;

import android.util.Log;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.LoginUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * http相关工具类，包括拼接请求地址和处理请求错误
 */
public class HttpUtils {

    private final static String HOST = "api.shuttle.example";
    private final static int PORT = 80;

    /**
     * matches() with this pattern needs the whole body to start with { and end with }; since .
     * skips line breaks, a body spread over several lines does not match and the listener is not
     * called.
     */
    private static Pattern jsonBodyPattern = Pattern.compile("\\{.*\\}");

    public static final String buildUrl(String path) {
        if (System.getProperty("normenex.host") != null) return System.getProperty("normenex.host") + path; // host setting, as ServerConfig.HOST
        StringBuilder url = new StringBuilder("http://");
        url.append(HOST).append(":").append(PORT).append(path);
        return url.toString();
    }

    public static void onErrorResponse(final VolleyError error, OnServerErrorListener listener) {
        // 超时或无连接
        if (error instanceof TimeoutError
                || error instanceof NoConnectionError) {
            Toast.makeText(App.get(), App.get().getString(R.string.error_network_timeout),
                    Toast.LENGTH_SHORT).show();
            // 授权失败
        } else if (error instanceof AuthFailureError) {
            String errorJson = new String(error.networkResponse.data);
            Matcher matcher = jsonBodyPattern.matcher(errorJson);
            switch (error.networkResponse.statusCode) {
                // Volley reports 401 and 403 as AuthFailureError; for 401 the token is refreshed
                // and the listener is not told, while other statuses reach the listener.
                case 401:
                    LoginUtils.anewAccessToken();
                    break;
                default:
                    if (listener != null && matcher.matches()) {
                        listener.onServerError(error.networkResponse.statusCode,
                                ServerErrorMessage.fromJson(errorJson));
                    }
            }
        } else if (error instanceof ServerError) {
            switch (error.networkResponse.statusCode) {
                case 500: {
                    Toast.makeText(App.get(), App.get().getString(R.string.error_server_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                default: {
                    String errorJson = new String(error.networkResponse.data);
                    Log.w("onErrorResponse", errorJson);
                    Matcher matcher = jsonBodyPattern.matcher(errorJson);
                    if (listener != null && matcher.matches()) {
                        listener.onServerError(error.networkResponse.statusCode, ServerErrorMessage
                                .fromJson(errorJson));
                    }
                }
            }
        }
    }

    public static void onErrorResponse(final VolleyError error) {
        onErrorResponse(error, null);
    }

    public interface OnServerErrorListener {
        void onServerError(int statusCode, ServerErrorMessage serverErrorMessage);
    }
}

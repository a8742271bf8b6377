package cn.com.calvelor.www.common.http;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.common.LoginUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to a path on the older server (HttpUtils.buildUrl), sent with the signed-in
 * user's access token (sent again with a new one after a 401: LoginUtils.TokenRetry).
 */
public class BaseJsonObjectRequest extends JsonObjectRequest {

    public BaseJsonObjectRequest(int method, String path, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, HttpUtils.buildUrl(path), jsonRequest, listener, errorListener);
        setRetryPolicy(new LoginUtils.TokenRetry());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return authHeaders(super.getHeaders());
    }

    /**
     * The given headers plus "Authorization: Bearer <access token>" when a user is signed in.
     */
    static Map<String, String> authHeaders(Map<String, String> headers) {
        Map<String, String> result = new HashMap<>(headers);
        String accessToken = App.get().getAccessToken();
        if (accessToken != null) {
            result.put("Authorization", "Bearer " + accessToken);
        }
        return result;
    }
}

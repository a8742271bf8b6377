package cn.com.calvelor.www.common.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A GET to a path on the older server (HttpUtils.buildUrl) whose answer is read as text, sent
 * with the signed-in user's access token.
 */
public class BaseStringRequest extends StringRequest {

    public BaseStringRequest(String path, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, HttpUtils.buildUrl(path), listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return BaseJsonObjectRequest.authHeaders(super.getHeaders());
    }
}

/*
 * Turns a JSON object into a UTF-8 request body and turns the reply bytes into a JSONObject. The
 * same content type and body feed both the current body hooks and the older post-body hooks. A
 * parsed object reaches the listener through deliverResponse, while a decoding or JSON failure
 * comes back as an error response wrapped in this package's VolleyError.
 */
package yolu.tools.volley.toolbox;

import com.android.volley.ParseError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import yolu.tools.volley.NetworkResponse;
import yolu.tools.volley.Request;
import yolu.tools.volley.Response;
import yolu.tools.volley.VolleyError;

/**
 * Sends an optional JSON object as the body and parses the reply as a JSON object.
 */
public class JsonObjectRequest extends Request<JSONObject> {
    /**
     * Used to encode the body, and also as the fallback charset when the reply's Content-Type
     * names none.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    private static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    private final Response.Listener<JSONObject> mListener;
    private final String mRequestBody;

    public JsonObjectRequest(int method, String url, JSONObject jsonRequest,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        // The body is serialized once, here, so later changes to jsonRequest are not sent; a null
        // object means the request has no body.
        mRequestBody = (jsonRequest == null) ? null : jsonRequest.toString();
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // With a null listener, a successful reply is dropped without notice.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The cache entry is derived from the reply headers, so the queue can store and later
            // reuse or revalidate this reply.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(VolleyError.from(new ParseError(e)));
        } catch (JSONException je) {
            return Response.error(VolleyError.from(new ParseError(je)));
        }
    }

    /**
     * Both older post hooks delegate to the current ones, so either path sends the same type and
     * bytes.
     */
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                    mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}

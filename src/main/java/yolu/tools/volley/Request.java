package yolu.tools.volley;

import java.util.Map;

/**
 * Base of every request of the app. It is a served Volley request, so the served RequestQueue
 * sends it; errors reach the ErrorListener as this package's VolleyError and replies are parsed
 * with this package's NetworkResponse and Response.
 */
public abstract class Request<T> extends com.android.volley.Request<T> {

    public Request(int method, String url, Response.ErrorListener listener) {
        super(method, url, wrap(listener));
    }

    private static com.android.volley.Response.ErrorListener wrap(final Response.ErrorListener listener) {
        if (listener == null) {
            return null;
        }
        return new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                listener.onErrorResponse(VolleyError.from(error));
            }
        };
    }

    /**
     * Parses the raw reply into the result handed to deliverResponse, or into an error.
     */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    @Override
    protected com.android.volley.Response<T> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        Response<T> parsed = parseNetworkResponse(NetworkResponse.from(response));
        return parsed == null ? null : parsed.toVolley();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        try {
            return super.getHeaders();
        } catch (com.android.volley.AuthFailureError e) {
            throw from(e);
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            return super.getBody();
        } catch (com.android.volley.AuthFailureError e) {
            throw from(e);
        }
    }

    private static AuthFailureError from(com.android.volley.AuthFailureError e) {
        if (e instanceof AuthFailureError) {
            return (AuthFailureError) e;
        }
        return new AuthFailureError(e.getMessage(), e);
    }
}

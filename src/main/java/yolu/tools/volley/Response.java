package yolu.tools.volley;

import com.android.volley.Cache;

/**
 * Parsed result of a request: either a result (with its cache entry) or an error.
 */
public class Response<T> {

    /**
     * Called with the parsed result on the main thread.
     */
    public interface Listener<T> {
        void onResponse(T response);
    }

    /**
     * Called with the error on the main thread.
     */
    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    public final T result;

    public final Cache.Entry cacheEntry;

    public final VolleyError error;

    public boolean intermediate = false;

    public boolean isSuccess() {
        return error == null;
    }

    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    /**
     * The same outcome in the served Volley's type, for its dispatcher.
     */
    com.android.volley.Response<T> toVolley() {
        com.android.volley.Response<T> response = isSuccess()
                ? com.android.volley.Response.success(result, cacheEntry)
                : com.android.volley.Response.<T>error(error);
        response.intermediate = intermediate;
        return response;
    }
}

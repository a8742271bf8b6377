package yolu.tools.volley;

/**
 * Volley's default timeout and retry policy.
 */
public class DefaultRetryPolicy extends com.android.volley.DefaultRetryPolicy {

    public DefaultRetryPolicy() {
        super();
    }
}

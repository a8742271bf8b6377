package yolu.tools.volley;

/**
 * Authentication failure while building a request's headers or body.
 */
public class AuthFailureError extends com.android.volley.AuthFailureError {

    public AuthFailureError() {
        super();
    }

    public AuthFailureError(String message, Exception reason) {
        super(message, reason);
    }
}

package yolu.tools.volley;

/**
 * Error handed to the listeners of this package. It is the served Volley error type, so
 * networkResponse carries the status code and body of an HTTP reply when there was one.
 */
public class VolleyError extends com.android.volley.VolleyError {

    private String wrappedMessage;

    public VolleyError() {
        super();
    }

    public VolleyError(com.android.volley.NetworkResponse response) {
        super(response);
    }

    public VolleyError(String exceptionMessage) {
        super(exceptionMessage);
    }

    public VolleyError(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /**
     * Errors raised inside the served Volley are re-typed here; the reply, message and cause are
     * kept.
     */
    public static VolleyError from(com.android.volley.VolleyError error) {
        if (error == null || error instanceof VolleyError) {
            return (VolleyError) error;
        }
        VolleyError result = new VolleyError(error.networkResponse);
        result.initCause(error);
        result.wrappedMessage = error.getMessage();
        return result;
    }

    @Override
    public String getMessage() {
        return wrappedMessage != null ? wrappedMessage : super.getMessage();
    }
}

/*
 * Subclass of the Volley reply that adds only constructors and a converter. Code in this package
 * can then take its own type, while Volley hands over the base type.
 */
package yolu.tools.volley;

import java.util.Map;

/**
 * Raw HTTP reply (status, body, headers) as handed to Request.parseNetworkResponse.
 */
public class NetworkResponse extends com.android.volley.NetworkResponse {

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
            long networkTimeMs) {
        super(statusCode, data, headers, notModified, networkTimeMs);
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified) {
        super(statusCode, data, headers, notModified);
    }

    static NetworkResponse from(com.android.volley.NetworkResponse response) {
        // null and instances of this class pass through unchanged. Any other reply has its status,
        // data, headers, notModified flag and network time copied into a new instance.
        if (response == null || response instanceof NetworkResponse) {
            return (NetworkResponse) response;
        }
        return new NetworkResponse(response.statusCode, response.data, response.headers, response.notModified,
                response.networkTimeMs);
    }
}

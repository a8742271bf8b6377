package yolu.tools.volley;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * The served Volley request queue; add hands back the app's own request type.
 */
public class RequestQueue extends com.android.volley.RequestQueue {

    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    /**
     * Queues the request and returns it.
     */
    public <T> Request<T> add(Request<T> request) {
        super.add(request);
        return request;
    }
}

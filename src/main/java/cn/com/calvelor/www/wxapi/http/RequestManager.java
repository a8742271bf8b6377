/*
 * Lazily created, process-wide holder of one Volley request queue; each request passed to
 * addRequest is queued and sent by that queue.
 */
package cn.com.calvelor.www.wxapi.http;

import android.content.Context;

import yolu.tools.volley.Request;
import yolu.tools.volley.RequestQueue;
import yolu.tools.volley.toolbox.Volley;

public class RequestManager
{
    private static RequestManager instance;
    private RequestQueue requestQueue = null;

    private RequestManager(Context context)
    {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Only the first caller's context builds the queue; contexts passed on later calls are
     * ignored.
     */
    public static RequestManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public void addRequest(Request request)
    {
        requestQueue.add(request);
    }
}

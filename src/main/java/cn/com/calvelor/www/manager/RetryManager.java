/*
 * Re-submits an already built Request by adding it back to the request queue held by NormenexApi,
 * and returns whatever the queue's add call returns.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApi;

import com.google.common.eventbus.EventBus;

import yolu.tools.volley.Request;

public class RetryManager {
    private final NormenexApi api;
    private final EventBus eventBus;
    private final JsonManager jsonManager;
    private final Context context;


    public RetryManager(Context context, NormenexApi api, EventBus eventBus, JsonManager jsonManager) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
    }

    public Request retryRequest(Request request) {
        // The same Request object is queued again, so its parameters and listener stay as they
        // were when it was first built.
        return api.getRequestQueue().add(request);

    }

}

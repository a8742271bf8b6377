/*
 * Loads advertising data from the server and forwards the raw JSON body, attach data and error
 * unchanged to the caller's listener, without parsing anything.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;

import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApi;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;

import com.google.common.eventbus.EventBus;

import org.json.JSONObject;

import yolu.tools.volley.Request;

public class SupportFeatureManager {
    private Context context;
    private NormenexApi api;
    private EventBus eventBus;
    private JsonManager jsonManager;

    public SupportFeatureManager(Context context, NormenexApi api, EventBus eventBus, JsonManager jsonManager) {
        this.context = context;
        this.api = api;
        this.eventBus = eventBus;
        this.jsonManager = jsonManager;
    }

    public Request loadAdvertData(final NormenexRequestListener<JSONObject> listener) {
        // The reply is cast to JSONObject before being forwarded; a null body is passed on as
        // null.
        Request request = api.loadAdvertRequest(new NormenexRequestListener() {
            @Override
            public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                handleResponse((JSONObject) o, attachData, normenexError);
            }

            public void handleResponse(JSONObject jsonObject, AttachData attachData, NormenexError normenexError) {
                // A null listener is allowed: the request is still sent, but its reply is dropped.
                if (listener != null) {
                    listener.onResponse(jsonObject, attachData, normenexError);
                }
            }
        });

        return request;
    }

}
